/*
 * Relays change notifications to BaseListAdapter; on invalidation it first empties the adapter's
 * header cache, then forwards the call.
 */
package com.lorravex.customerclient.ui.home.list;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {

    final BaseListAdapter adapter;

    AdapterObserver(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.onDataChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.headerCache.clear();
        adapter.onDataInvalidated();
    }
}
