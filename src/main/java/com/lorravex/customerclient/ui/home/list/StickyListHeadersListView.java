/*
 * A FrameLayout hosts a ListView whose scroll events drive the pinned header. Each onScroll calls
 * updateHeader with the first visible position and then forwards to any listener set through
 * setOnScrollListener. setAdapter wraps the item adapter in IndexedListAdapter when it implements
 * SectionIndexer, otherwise in BaseListAdapter. updateHeader asks for a new header view only when
 * the id changes, reusing the current one as convertView.
 */
package com.lorravex.customerclient.ui.home.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * List whose rows carry group headers (see BaseListAdapter); the header of the first visible row
 * stays pinned at the top.
 */
public class StickyListHeadersListView extends FrameLayout {
    private final ListView list;
    private BaseListAdapter adapter;
    private AbsListView.OnScrollListener scrollListener;
    OnHeaderClickListener headerClickCallback;
    View headerView;
    /**
     * -1 means no header has been shown yet; setAdapter resets it so the next scroll rebuilds the
     * header.
     */
    long headerId = -1;
    int headerPosition;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        // The list is added first, so the pinned header added later is drawn above it.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                updateHeader(first);
                if (scrollListener != null) {
                    scrollListener.onScroll(view, first, visibleCount, totalCount);
                }
            }
        });
    }

    public void setAdapter(ListItemAdapter itemAdapter) {
        adapter = itemAdapter instanceof SectionIndexer ? new IndexedListAdapter(getContext(), itemAdapter)
                : new BaseListAdapter(getContext(), itemAdapter);
        headerId = -1;
        list.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setSelection(int position) {
        list.setSelection(position);
    }

    private void updateHeader(int first) {
        // Returns when no adapter is set or the position is past the end, as with an empty list
        // reporting first 0.
        if (adapter == null || first >= adapter.getCount()) {
            return;
        }
        long id = adapter.itemAdapter.getHeaderId(first);
        // The null check also builds the header on the first scroll, before any view exists.
        if (id != headerId || headerView == null) {
            View old = headerView;
            headerView = adapter.itemAdapter.getHeaderView(first, headerView, this);
            // Children are swapped only when the adapter returned a different view; a reused view
            // is just rebound in place.
            if (old != headerView) {
                removeView(old);
                addView(headerView);
            }
            headerId = id;
            headerPosition = first;
        }
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView list, View header, long headerId, int position, boolean sticky);
    }
}
