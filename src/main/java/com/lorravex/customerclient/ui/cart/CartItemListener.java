/*
 * Routes the cart adapter's row events back into the fragment. Quantity steps go to the cart
 * update request, selection changes go to a fresh price calculation, and the all-selected state
 * goes to the select-all icon.
 */
package com.lorravex.customerclient.ui.cart;

import android.text.TextUtils;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.ui.cart.adapter.CartAdapter;

class CartItemListener implements CartAdapter.CartListener {
    final ShoppingCartFragment fragment;

    CartItemListener(final ShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuantityChanged(final int delta, final int quantity, final String goodsId, String attributeId) {
        // CartUpdateCallback dismisses this dialog on success, failure or error.
        this.fragment.loadingDialog.show();
        // A null or empty attribute id is sent as an empty string.
        if (TextUtils.isEmpty(attributeId)) {
            attributeId = "";
        }
        this.fragment.updateItemCount(delta, quantity, goodsId, attributeId);
    }

    @Override
    public void onItemSelectedChanged(final boolean selected) {
        // Recalculates on every selection change, even when nothing is left selected.
        this.fragment.calculatePrice(this.fragment.adapter.getSelectedGoodsJson(), "");
    }

    @Override
    public void onAllSelectedChanged(final boolean selected) {
        this.fragment.selectAllIcon.setImageResource(selected ? R.mipmap.select_icon_checked : R.mipmap.select_icon_normal);
    }
}
