/*
 * Forwards a click on the sticky header to the list's header click callback, passing the list's
 * current header view, header id and header position, with true as the last argument.
 */
package com.lorravex.customerclient.ui.home.list;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

    final StickyListHeadersListView headerList;

    HeaderClickListener(StickyListHeadersListView headerList) {
        this.headerList = headerList;
    }

    @Override
    public void onClick(View v) {
        headerList.headerClickCallback.onHeaderClick(headerList, headerList.headerView, headerList.headerId,
                headerList.headerPosition, true);
    }
}
