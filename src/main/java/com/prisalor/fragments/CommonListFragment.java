/*
 * Sets up a list screen in onCreateView: inflates the subclass's layout, finds the ListView nested
 * inside list_view_root, then starts the CommonFragment load. Subclasses fill items and adapter in
 * their hooks, turn on clicks with initListViewListener, and use getWrappedItem to give rows
 * alternating colours.
 */
package com.prisalor.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prisalor.layout.R;
import com.prisalor.model.CommonDataItem;

import java.util.List;

/**
 * Base of the list fragments: inflates getLayoutId(), finds the list and loads the data.
 */
public abstract class CommonListFragment<T extends CommonDataItem> extends CommonFragment {
    protected List<T> items;
    protected ListView listView;
    protected BaseAdapter adapter;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        // initViews runs before loadData so that listView exists when cached data is applied at
        // once in updateControlsWithData.
        initViews(root);
        loadData();
        return root;
    }

    protected void initViews(ViewGroup root) {
        listView = (ListView) root.findViewById(R.id.list_view_root).findViewById(R.id.list_view);
    }

    /**
     * Not called here; a subclass must call it once listView is set, and clicks then reach
     * onListItemClick.
     */
    protected void initListViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Gives the item the colours of the row it takes at the end of the list.
     */
    protected T getWrappedItem(T item, List<T> list) {
        // The colour follows the list's size before the item is added: with 0 or 2 items the new
        // row is white, with 1 or 3 it is light grey, with black text either way. It must be
        // called before the item is added, or the colours swap.
        if (list.size() % 2 == 0) {
            item.setColors(Color.WHITE, Color.BLACK);
        } else {
            item.setColors(Color.LTGRAY, Color.BLACK);
        }
        return item;
    }
}
