/*
 * Each cell is a TextView inflated once and then reused through convertView. It shows the option
 * name and is checked only when its index equals selectedPosition. setSelectedPosition just stores
 * the index and does not notify, so the caller must trigger a redraw, for example
 * notifyDataSetChanged, before the highlight moves.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravex.customerclient.R;

import java.util.List;

/**
 * One option per grid cell; the selected position is drawn checked (-1: none).
 */
public class FilterGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> names;
    /**
     * -1 matches no position, so no cell is checked until one is set.
     */
    private int selectedPosition = -1;

    public FilterGridAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires item_filter_option's root to be a TextView; reused views skip
        // inflation.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_filter_option, parent, false));
        view.setText(names.get(position));
        view.setSelected(position == selectedPosition);
        return view;
    }
}
