/*
 * Supplies PickerView's rows from DataHolder. getCount pads the items with visibleCount / 2 blank
 * rows at each end, or reports Integer.MAX_VALUE for an infinite picker. getView sizes each row to
 * a visibleCount share of the list height. It shows blank text where the mapped index falls
 * outside the items.
 */
package com.lorravex.customerclient.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a PickerView: its items, with blank rows above and below so the first and last can
 * reach the centre.
 */
class PickerAdapter extends BaseAdapter {
    final PickerView.DataHolder holder;

    PickerAdapter(PickerView.DataHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getCount() {
        if (!holder.hasItems()) {
            return 0;
        }
        PickerView picker = holder.picker();
        // With 10 items and visibleCount 5 there are 10 + 2 * 2 = 14 rows. With visibleCount 4 the
        // integer division also gives 14. No items gives 0 either way.
        return picker.infinite ? Integer.MAX_VALUE : holder.getItemCount() + picker.visibleCount / 2 * 2;
    }

    @Override
    public Object getItem(int position) {
        return holder.hasItems() ? holder.items.get(holder.getPosition(position, true)) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A 500 px list with visibleCount 5 gives 100 px rows, so exactly visibleCount rows fill
        // the list.
        PickerView.setItemHeight(textView, parent.getHeight() / holder.picker().visibleCount);
        int index = holder.getPosition(position, false);
        // Padding rows map outside 0..count-1 and show empty text.
        textView.setText(index >= 0 && index < holder.getItemCount() ? String.valueOf(holder.items.get(index)) : "");
        return textView;
    }
}
