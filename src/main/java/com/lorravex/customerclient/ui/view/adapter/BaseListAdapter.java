/*
 * Abstract BaseAdapter over a replaceable list in which a null list behaves as empty. Subclasses
 * supply getView.
 */
package com.lorravex.customerclient.ui.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    @SuppressWarnings("unused")
    private Context context;  //上下文环境

    protected List<T> items; //列表填充的数据集

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference and observers are not notified, so a visible list refreshes
     * only after notifyDataSetChanged is called.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list gives null here, but a position past the end of a non-null list still
        // throws.
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items shift.
        return position;
    }
}
