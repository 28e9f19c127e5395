/*
 * Shows one indicator view per page, taken from a SwipeyTabsAdapter, and, as a ViewPager page
 * listener, marks only the current page's indicator as selected.
 */
package com.prisalor.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A strip of tab indicators, one a pager page; the current page's indicator is selected.
 */
public class SwipeyTabs extends LinearLayout implements ViewPager.OnPageChangeListener {

    public SwipeyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SwipeyTabsAdapter adapter) {
        // Old indicators are removed first, so calling setAdapter again replaces them rather than
        // appending.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getTab(i, this));
        }
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on child i matching page i, which holds because setAdapter adds the tabs in
            // order.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
