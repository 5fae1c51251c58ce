/*
 * Shows a read-only list of products, giving each row its name, its price with a unit, and an "x"
 * count. setItems replaces the adapter's own list and triggers a redraw. getView reuses row views
 * through a holder stored in the view tag.
 */
package com.lorravex.customerclient.ui.cycle.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.home.model.ProductItem;

import java.util.ArrayList;
import java.util.List;

public class CycleProductListAdapter extends BaseAdapter {
    /**
     * The adapter owns this list. Callers' lists are copied into it and never kept.
     */
    private List<ProductItem> items = new ArrayList<>();

    /**
     * The old items are always cleared first, so a null or empty argument leaves the adapter
     * empty. notifyDataSetChanged then makes the list view redraw in either case.
     */
    public void setItems(List<ProductItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The field is set once at declaration and never reassigned, so the null branch does not
        // come up here.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CycleProductViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so layout params from the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cycle_product_list_item, null);
            holder = new CycleProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CycleProductViewHolder) convertView.getTag();
        }

        ProductItem item = items.get(position);
        holder.titleView.setText(item.name);
        // A zero price or count clears that view's text. Example: price 30 with unit
        // "/kg" shows "30/kg"; count 2 shows "x2".
        if (item.price != 0) {
            holder.priceView.setText(String.format("%d%s", item.price, item.priceUnit));
        } else {
            holder.priceView.setText("");
        }
        if (item.count != 0) {
            holder.countView.setText(String.format("x%d", item.count));
        } else {
            holder.countView.setText("");
        }

        return convertView;
    }


    /**
     * The holder caches the three text views of a row so recycled rows skip the findViewById
     * lookups.
     */
    private class CycleProductViewHolder {

        private final TextView titleView;

        private final TextView priceView;

        private final TextView countView;

        public CycleProductViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.cycle_product_name);
            priceView = (TextView) view.findViewById(R.id.cycle_product_price);
            countView = (TextView) view.findViewById(R.id.cycle_product_count);
        }
    }
}
