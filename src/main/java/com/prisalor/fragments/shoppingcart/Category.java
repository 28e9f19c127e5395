/*
 * A category identified by its id and name, with equals and hashCode both based on that pair, so
 * it can serve as a map key or set element.
 */
package com.prisalor.fragments.shoppingcart;

import android.text.TextUtils;

import com.prisalor.model.CommonDataItem;

/**
 * A store category; equal to another category with the same id and name.
 */
public class Category extends CommonDataItem {
    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category)) {
            return false;
        }
        Category other = (Category) o;
        // TextUtils.equals treats two nulls as equal, so categories with null fields still compare
        // equal.
        return TextUtils.equals(catId, other.catId) && TextUtils.equals(catName, other.catName);
    }

    @Override
    public int hashCode() {
        // Null fields become "null" in the string, which keeps this in line with equals: two
        // categories with the same pair give the same hash.
        return (catId + "/" + catName).hashCode();
    }
}
