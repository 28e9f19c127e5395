package com.prisalor.model;

/**
 * An entry of the info tab (a section's entry or an item): its title (HTML), the section it is
 * listed under and its image, a url or, when useInMemoryImage, the image's base64 data.
 */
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
