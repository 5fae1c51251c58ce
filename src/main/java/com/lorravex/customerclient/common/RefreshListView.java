/*
 * Pull-to-refresh comes from touch gestures and load-more from scroll state. Both call the
 * Callback, and two flags block repeat calls until the caller clears them.
 */
package com.lorravex.customerclient.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh and load-more. A pull down at the top calls the listener's
 * onRefresh, a scroll that stops on the last row calls its onLoadMore; each stays running
 * until stopRefresh / stopLoadMore.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    private Callback listener;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no ACTION_DOWN has been seen for the current gesture.
     */
    private float downY = -1;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own scroll listener. A later setOnScrollListener from a caller would
        // replace it and stop load-more.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(Callback listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * These four methods only clear a flag: onConfirm ends a refresh, and onCancel ends a
     * load-more.
     */
    public void onRefreshComplete() {
        stopRefresh();
    }

    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    public void onConfirm() {
        stopRefresh();
    }

    public void onCancel() {
        stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // At top means the first row is visible and not scrolled past the edge, or the list
            // has no children.
            boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
            // Fires on release after a downward drag of more than 60 dp, e.g. over 180 px at
            // density 3, and only when no refresh is running.
            if (atTop && downY >= 0 && ev.getY() - downY > getResources().getDisplayMetrics().density * 60 && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row visible and no refresh or load-more is
        // running. An empty list never triggers it.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
