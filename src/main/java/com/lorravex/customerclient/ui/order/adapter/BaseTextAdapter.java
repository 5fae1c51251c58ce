/*
 * Base for wheel adapters that render each position as text. Subclasses supply the item count and
 * the text for a position. getItemView reuses the passed view or inflates a new row, then fills
 * its TextView with that text.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter that shows getItemText(i) in the TextView itemTextResource of layout
 * itemResource (0: the layout root is the TextView).
 */
public abstract class BaseTextAdapter {
    protected final Context context;
    private final int itemResource;
    /**
     * Not final, because setItemTextResource can change it after construction. A value of 0 means
     * the inflated root itself is the TextView.
     */
    private int itemTextResource;

    protected BaseTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemCount();

    public abstract CharSequence getItemText(int position);

    public View getItemView(int position, View view, ViewGroup parent) {
        // A view passed back for reuse is kept as it is, and inflation happens only when none is
        // given.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        // Whichever view is chosen, the root or the found child, must be a TextView or this cast
        // throws ClassCastException.
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(position));
        return view;
    }
}
