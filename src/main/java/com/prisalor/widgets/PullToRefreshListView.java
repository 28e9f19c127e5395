/*
 * The refreshing flag is the only gate between pulls: the first touch overscroll toward the top
 * sets it and calls the listener, and later pulls are ignored until the owner calls
 * onRefreshComplete, without which no further refresh ever fires.
 */
package com.prisalor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with an "update" footer (shown until removeUpdateFooter) that tells its
 * OnRefreshListener when it is dragged down past its top; onRefreshComplete allows the next pull.
 */
public class PullToRefreshListView extends ListView {
    private OnRefreshListener onRefreshListener;
    private TextView updateFooter;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateFooter = new TextView(context);
        updateFooter.setText("Loading more…");
        // Added as not selectable and with no data object, so tapping the footer does nothing.
        addFooterView(updateFooter, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY during a touch drags past the top; flings arrive with isTouchEvent
        // false and never trigger.
        if (isTouchEvent && deltaY < 0 && !refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh();
        }
        // Always delegates, so the normal overscroll behaviour is kept whether or not a refresh
        // fired.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void removeUpdateFooter() {
        removeFooterView(updateFooter);
    }
}
