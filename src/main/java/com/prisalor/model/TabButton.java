package com.prisalor.model;

/**
 * A tab and its icon, as a button of the new-design home.
 */
public class TabButton {
    private final Tab tab;
    private final int iconId;

    public TabButton(Tab tab, int iconId) {
        this.tab = tab;
        this.iconId = iconId;
    }

    public Tab getTab() {
        return tab;
    }

    public int getIconId() {
        return iconId;
    }
}
