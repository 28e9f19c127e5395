package com.prisalor.model;

/**
 * One message of the messages tab. Equal by content, so a loaded message matches the same
 * message stored by an earlier poll (CachingManager.isMessageStored).
 */
public class MessageItem extends CommonDataItem {
    private final String title;
    private final String text;

    public MessageItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageItem)) {
            return false;
        }
        MessageItem other = (MessageItem) o;
        return (title == null ? other.title == null : title.equals(other.title))
                && (text == null ? other.text == null : text.equals(other.text));
    }

    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (text == null ? 0 : text.hashCode());
    }
}
