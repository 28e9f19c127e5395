/*
 * A mutable bean describing one tab. It is Serializable and all its fields are strings, numbers or
 * booleans, so a whole Tab can be written out, for example into an Intent extra or a Bundle, and
 * read back.
 */
package com.prisalor.model;

import java.io.Serializable;

/**
 * A tab (or a home sub-tab) of the app, as tabs.php and home.php describe it.
 */
public class Tab implements Serializable {
    /**
     * Two identifiers are kept, this numeric id and the string tabId, each with its own setter;
     * neither is derived from the other.
     */
    private long id;
    private String tabId;
    private String label;
    /**
     * The image is held as a string, next to a separate int imageId, and the two are set
     * independently.
     */
    private String image;
    private int imageId;
    private String viewController;
    /**
     * url, itemId and sectionId are plain strings with no checks, and any of them may be null.
     */
    private String url;
    private String itemId;
    private String sectionId;
    /**
     * The three button flags and active default to false; the button getters use has… names rather
     * than is… names.
     */
    private boolean callButton;
    private boolean directionButton;
    private boolean tellFriendButton;
    private boolean active;
    /**
     * The label colour is held as the raw string; nothing in this class parses it.
     */
    private String tabLabelTextColor;
    private String tabImageUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getViewController() {
        return viewController;
    }

    public void setViewController(String viewController) {
        this.viewController = viewController;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean hasCallButton() {
        return callButton;
    }

    public void setCallButton(boolean callButton) {
        this.callButton = callButton;
    }

    public boolean hasDirectionButton() {
        return directionButton;
    }

    public void setDirectionButton(boolean directionButton) {
        this.directionButton = directionButton;
    }

    public boolean hasTellFriendButton() {
        return tellFriendButton;
    }

    public void setTellFriendButton(boolean tellFriendButton) {
        this.tellFriendButton = tellFriendButton;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTabLabelTextColor() {
        return tabLabelTextColor;
    }

    public void setTabLabelTextColor(String tabLabelTextColor) {
        this.tabLabelTextColor = tabLabelTextColor;
    }

    public String getTabImageUrl() {
        return tabImageUrl;
    }

    public void setTabImageUrl(String tabImageUrl) {
        this.tabImageUrl = tabImageUrl;
    }
}
