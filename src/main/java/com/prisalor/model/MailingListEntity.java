package com.prisalor.model;

/**
 * The mailing list screen's data (mailing_list.php): its background image, its description and
 * the join button's custom style.
 */
public class MailingListEntity extends CommonDataItem {
    private String image;
    private boolean useInMemoryImage;
    private String description;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isUseInMemoryImage() {
        return useInMemoryImage;
    }

    public void setUseInMemoryImage(boolean useInMemoryImage) {
        this.useInMemoryImage = useInMemoryImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
