/*
 * Plain holder for the home screen's data; every field is null until its setter runs.
 */
package com.prisalor.model;

import java.util.List;

/**
 * The home screen's data: background image, branch locations, sub-tabs and custom button.
 */
public class App {
    private String imageUrl;
    private String customButtonUrl;
    private List<LocationItem> locations;
    private List<Tab> subTabs;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCustomButtonUrl() {
        return customButtonUrl;
    }

    public void setCustomButtonUrl(String customButtonUrl) {
        this.customButtonUrl = customButtonUrl;
    }

    public List<LocationItem> getLocations() {
        return locations;
    }

    /**
     * Stores the list it is given, not a copy, so later changes to that list show through
     * getLocations; setSubTabs works the same way.
     */
    public void setLocations(List<LocationItem> locations) {
        this.locations = locations;
    }

    public List<Tab> getSubTabs() {
        return subTabs;
    }

    public void setSubTabs(List<Tab> subTabs) {
        this.subTabs = subTabs;
    }
}
