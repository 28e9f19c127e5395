package com.prisalor.model;

/**
 * A named list row that the user can select (CommonAdapter toggles it).
 */
public class CommonListEntity extends CommonDataItem {
    private String name;
    private boolean selected;

    public CommonListEntity() {
    }

    public CommonListEntity(int color, int textColor, String name) {
        setColors(color, textColor);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
