/*
 * Declares the ListView-style adapter operations: observer registration, item count, a view per
 * position, and createView, which takes a convertView and parent but no position.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表适配器接口
 */
public interface ListAdapterContract {
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
    int getCount();
    View getView(int position, View convertView, ViewGroup parent);
    View createView(View convertView, ViewGroup parent);
}
