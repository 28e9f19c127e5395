package com.prisalor.model;

/**
 * Base of the app's data items: the row colours that list screens give their items
 * (getWrappedItem) and the custom button that the backend may send.
 */
public class CommonDataItem {
    private boolean hasColor;
    private int itemColor;
    private int itemTextColor;
    private String customButton;

    public boolean hasColor() {
        return hasColor;
    }

    public int getItemColor() {
        return itemColor;
    }

    public int getItemTextColor() {
        return itemTextColor;
    }

    public void setColors(int itemColor, int itemTextColor) {
        this.itemColor = itemColor;
        this.itemTextColor = itemTextColor;
        this.hasColor = true;
    }

    public String getCustomButton() {
        return customButton;
    }

    public void setCustomButton(String customButton) {
        this.customButton = customButton;
    }
}
