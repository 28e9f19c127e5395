package com.prisalor.model;

/**
 * A comment on a fan wall or a video: its id (the parent id of its replies), author and text.
 */
public class FanWallComment extends CommonDataItem {
    private String id;
    private String author;
    private String text;

    public FanWallComment(String id, String author, String text) {
        this.id = id;
        this.author = author;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getText() {
        return text;
    }
}
