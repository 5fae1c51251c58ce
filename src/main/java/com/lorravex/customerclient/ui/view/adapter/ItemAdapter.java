/*
 * Fills list rows with ItemEntity titles using the view-holder pattern. A new row is inflated once
 * and its child views are cached in its tag. Recycled rows reuse that cached holder instead of
 * calling findViewById again.
 */
package com.lorravex.customerclient.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.ItemEntity;

public class ItemAdapter extends BaseListAdapter<ItemEntity> {
    private LayoutInflater inflater;

    public ItemAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root's layout_* attributes in the row layout are not
            // applied.
            convertView = inflater.inflate(R.layout.item_my_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is null only for a recycled view whose tag was never set; such a row is
        // returned without binding.
        if (holder != null) {
            // This reads items directly, so setItems must have supplied a list before any row is
            // drawn.
            ItemEntity item = items.get(position);
            holder.titleView.setText(item.getTitle());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
