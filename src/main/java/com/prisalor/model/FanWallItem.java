package com.prisalor.model;

import java.util.List;

/**
 * One entry of the fan-wall data: a video of a tab (id, title, link) or a wall or thread, with its
 * comments. The image is a url or, when useInMemoryImage, the image's base64 data.
 */
public class FanWallItem extends CommonDataItem {
    private String id;
    private String title;
    private String link;
    private String image;
    private boolean useInMemoryImage;
    private List<FanWallComment> comments;

    public FanWallItem(String id, String title, String link, String image, boolean useInMemoryImage,
                       List<FanWallComment> comments) {
        this.id = id;
        this.title = title;
        this.link = link;
        this.image = image;
        this.useInMemoryImage = useInMemoryImage;
        this.comments = comments;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public boolean isUseInMemoryImage() {
        return useInMemoryImage;
    }

    public List<FanWallComment> getComments() {
        return comments;
    }
}
