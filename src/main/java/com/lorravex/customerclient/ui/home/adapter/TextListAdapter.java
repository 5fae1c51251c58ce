/*
 * Feeds drop-down dialog rows to BaseTextAdapter from an untyped list, turning each element into
 * text by string conversion.
 */
package com.lorravex.customerclient.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.order.adapter.BaseTextAdapter;

import java.util.ArrayList;

public class TextListAdapter extends BaseTextAdapter {

    ArrayList items;

    public TextListAdapter(Context context, ArrayList items) {
        super(context, R.layout.item_dialog_drop_down, 0);
        this.items = items;
        setItemTextResource(R.id.text1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        return super.getItemView(position, view, viewGroup);
    }

    @Override
    public CharSequence getItemText(int position) {
        // Concatenating with an empty string uses the element's toString, and a null element shows
        // as the text null; an Integer 5 shows as 5.
        return items.get(position) + "";
    }
}
