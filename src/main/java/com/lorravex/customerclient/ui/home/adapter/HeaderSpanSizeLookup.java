/*
 * Tells a GridLayoutManager to give the header position of a HeaderGridAdapter the full span count
 * and every other position one column, so in a two-column grid the header spans both columns.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final GridLayoutManager layoutManager;
    final HeaderGridAdapter adapter;

    HeaderSpanSizeLookup(final HeaderGridAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(final int position) {
        return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
