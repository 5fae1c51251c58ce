/*
 * Applies the server's cart reply to the market screen. On a 200 reply it rebuilds the fragment's
 * cartItems, recomputes totals, stores the list in the shared ShopCartCache and sets the cart
 * badge. Failures and error messages do nothing, so the previous cart state stays.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.ShopCartCache;

import java.util.List;

class MarketCartCallback implements Callback<RespShopCartItems> {
    final MarketFragment fragment;

    MarketCartCallback(MarketFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure() {
    }

    public void onError(String msg) {
    }

    public void onSuccess(RespShopCartItems rsp) {
        if (rsp != null && TextUtils.equals(rsp.code, "200")) {
            // A missing or empty list means an empty cart: local items are cleared, the badge is
            // hidden and the cache is reset with null.
            if (rsp.data == null || rsp.data.size() <= 0) {
                if (this.fragment.cartItems != null && this.fragment.cartItems.size() > 0) {
                    this.fragment.cartItems.clear();
                }
                this.fragment.cartText = "";
                this.fragment.cartBadge.setVisibility(View.GONE);
                ShopCartCache.getInstance().updateCart(null);
                return;
            }
            // Clearing before refilling makes each reply replace the list rather than append to
            // it.
            if (this.fragment.cartItems != null && this.fragment.cartItems.size() > 0) {
                this.fragment.cartItems.clear();
            }

            // Only goods whose is_on_sale is "1" are kept; e.g. three items with one off sale
            // leave two for calculate, the cache and the badge total.
            for (ShopCartData item : rsp.data) {
                if (TextUtils.equals(item.goods.is_on_sale, "1")) {
                    this.fragment.cartItems.add(item);
                }
            }
            // The JSON built from the filtered list goes to calculate before the cache and badge
            // are updated.
            this.fragment.calculate(this.fragment.buildCartJson(this.fragment.cartItems), "");
            ShopCartCache.getInstance().updateCart(this.fragment.cartItems);
            this.fragment.cartBadge.setVisibility(View.VISIBLE);
            this.fragment.cartText = this.fragment.totalOf(this.fragment.cartItems);
            this.fragment.cartBadge.setText(this.fragment.cartText);
        }
    }
}
