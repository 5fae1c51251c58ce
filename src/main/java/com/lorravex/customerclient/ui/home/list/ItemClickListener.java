/*
 * Click handler bound to one list position. It reports the click to the adapter's item listener
 * and passes that position's header id as the id.
 */
package com.lorravex.customerclient.ui.home.list;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final BaseListAdapter adapter;
    final int position;

    ItemClickListener(BaseListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If no listener is registered, the click is dropped.
        if (adapter.itemClickListener != null) {
            final long id = adapter.itemAdapter.getHeaderId(position);
            adapter.itemClickListener.onItemClick(
                    v, position, id);
        }
    }
}
