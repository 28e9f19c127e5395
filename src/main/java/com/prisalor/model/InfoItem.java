package com.prisalor.model;

/** An info entry: HTML title, the section it is listed under, image (url, or base64 if useInMemoryImage). */
public class InfoItem extends CommonDataItem {
    private String id;
    private String title;
    private String section;
    private String image;
    private boolean useInMemoryImage;

    public InfoItem(String id, String title, String section, String image, boolean useInMemoryImage) {
        this.id = id;
        this.title = title;
        this.section = section;
        this.image = image;
        this.useInMemoryImage = useInMemoryImage;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getImage() {
        return image;
    }

    public boolean isUseInMemoryImage() {
        return useInMemoryImage;
    }
}
