/*
 * Base for the list adapters. It keeps an inflater, the row layout id and the very list object
 * handed to ArrayAdapter, so a subclass can index items directly. Any ArrayAdapter add, clear or
 * sort on that list changes what the subclass reads. Each subclass must build its own rows in
 * getView.
 */
package com.prisalor.layout.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the app's list adapters: rows of layoutItemResourceId over the same list the
 * ArrayAdapter holds.
 */
public abstract class AbstractAdapter<T> extends ArrayAdapter<T> {
    protected LayoutInflater inflater;
    protected int layoutItemResourceId;
    protected List<T> items;

    public AbstractAdapter(Context context, List<T> items, int layoutItemResourceId) {
        super(context, layoutItemResourceId, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutItemResourceId = layoutItemResourceId;
        // This is the same object given to super, not a copy, so items.get(position) and
        // ArrayAdapter agree on every position.
        this.items = items;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * A solid drawable of the given colour. Subclasses use it as a row background.
     */
    protected Drawable getListItemDrawable(int itemColor) {
        return new ColorDrawable(itemColor);
    }

    protected void setTextColorToView(int itemTextColor, TextView view) {
        view.setTextColor(itemTextColor);
    }
}
