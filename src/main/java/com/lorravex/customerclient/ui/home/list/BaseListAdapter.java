/*
 * Counts, items and ids come from the wrapped ListItemAdapter. An observer registered on it relays
 * its changes here through onDataChanged and onDataInvalidated. getView builds each row as a
 * vertical LinearLayout holding an optional header followed by the item view. On reuse, the old
 * header moves to headerCache and the old item view goes back to the wrapped adapter as
 * convertView.
 */
package com.lorravex.customerclient.ui.home.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a ListItemAdapter: each row is its item, with the group header above it when the row
 * starts a new header id.
 */
public class BaseListAdapter extends BaseAdapter {
    final List<View> headerCache = new ArrayList<>();
    final ListItemAdapter itemAdapter;
    final Context context;
    OnHeaderClickListener itemClickListener;

    BaseListAdapter(Context context, ListItemAdapter adapter) {
        this.context = context;
        this.itemAdapter = adapter;
        adapter.registerDataSetObserver(new AdapterObserver(this));
    }

    void onDataChanged() {
        notifyDataSetChanged();
    }

    void onDataInvalidated() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return itemAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return itemAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return itemAdapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are always LinearLayouts built below, so the cast holds for any convertView this
        // adapter produced.
        LinearLayout row = (LinearLayout) convertView;
        View oldItem = null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
        } else {
            // The item view is always the last child, whether or not a header sits above it.
            oldItem = row.getChildAt(row.getChildCount() - 1);
            if (row.getChildCount() > 1) {
                headerCache.add(row.getChildAt(0));
            }
            row.removeAllViews();
        }
        // For example, header ids 1, 1, 2 put headers on positions 0 and 2 only.
        if (position == 0 || itemAdapter.getHeaderId(position) != itemAdapter.getHeaderId(position - 1)) {
            View header = itemAdapter.getHeaderView(position, headerCache.isEmpty() ? null : headerCache.remove(0), row);
            if (itemClickListener != null) {
                // The header click listener is attached only if itemClickListener was set before
                // this row was built.
                header.setOnClickListener(new ItemClickListener(this, position));
            }
            row.addView(header);
        }
        row.addView(itemAdapter.getView(position, oldItem, row));
        return row;
    }

    interface OnHeaderClickListener {
        void onItemClick(View header, int position, long headerId);
    }
}
