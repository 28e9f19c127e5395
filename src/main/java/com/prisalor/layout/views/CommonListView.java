/*
 * Base for list screens. onCreate lets CommonView set the content view, then finds the root, list
 * and title views, then calls the subclass's loadData. Subclasses pass each new item through
 * getWrappedItem to stripe it. To route taps to onListItemClick, which does nothing by default,
 * they must call initListViewListener.
 */
package com.prisalor.layout.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.model.CommonDataItem;

import java.util.List;

/**
 * Base of the list screens: a title bar with the tab's label over a list with alternating row
 * colours.
 */
public abstract class CommonListView<T extends CommonDataItem> extends CommonView {
    protected List<T> items;
    protected ListView listView;
    protected BaseAdapter adapter;
    protected ViewGroup root;
    protected TextView titleTextView;
    protected int oddRowColor = Color.WHITE;
    protected int evenRowColor = Color.LTGRAY;
    protected int oddRowTextColor = Color.BLACK;
    protected int evenRowTextColor = Color.BLACK;
    protected int sectionBarColor = Color.DKGRAY;
    protected int sectionTextColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views can be found only after super.onCreate has set the content view. They must be
        // found before loadData, so the subclass can fill listView.
        initViews();
        loadData();
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide list_view_root and list_view. title_text may be absent, as the
        // null check in initViews allows.
        return R.layout.list_layout;
    }

    protected void initViews() {
        root = (ViewGroup) findViewById(R.id.list_view_root);
        listView = (ListView) findViewById(R.id.list_view);
        titleTextView = (TextView) findViewById(R.id.title_text);
        if (titleTextView != null) {
            // The title comes from the TAB_LABEL intent extra and is null when that extra is
            // absent.
            titleTextView.setText(getIntent().getStringExtra("TAB_LABEL"));
        }
    }

    protected abstract void loadData();

    protected Drawable getTitleBg() {
        return new ColorDrawable(sectionBarColor);
    }

    protected void initListViewListener() {
        // This is not called by onCreate. A subclass must call it once listView exists.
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
        // Call this before adding the item, because the colours follow the current size. An empty
        // list (size 0) gives the first row the odd colours; size 1 gives the second row the even
        // colours.
        if (list.size() % 2 == 0) {
            item.setColors(oddRowColor, oddRowTextColor);
        } else {
            item.setColors(evenRowColor, evenRowTextColor);
        }
        return item;
    }
}
