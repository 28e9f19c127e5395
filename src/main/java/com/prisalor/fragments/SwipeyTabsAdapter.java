package com.prisalor.fragments;

import android.view.View;

/**
 * Supplies the tab indicator views of a SwipeyTabs strip, one a page.
 */
public interface SwipeyTabsAdapter {

    View getTab(int position, SwipeyTabs root);

    int getCount();
}
