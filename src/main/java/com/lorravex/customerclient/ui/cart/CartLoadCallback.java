/*
 * Handles the reply to the cart list request. It keeps only goods on sale and marks each kept item
 * as selected. It then hands that list to the fragment, the adapter and the shared cart cache
 * before asking for a price calculation. A list that arrives empty, or is left empty by the
 * filter, hides the bottom bar and shows the empty-cart state. A transport failure shows the
 * default retry state, and a server error shows its message as an empty state.
 */
package com.lorravex.customerclient.ui.cart;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.ShopCartCache;
import com.lorravex.customerclient.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

class CartLoadCallback implements Callback<RespShopCartItems> {
    final ShoppingCartFragment fragment;

    CartLoadCallback(final ShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        // Shows the retry state with its default message, button and icon, unlike showEmptyCart,
        // which overrides all three.
        this.fragment.loadingView.showRetry().show();
    }

    @Override
    public void onSuccess(final RespShopCartItems response) {
        // The loading view is hidden before the code check. A reply whose code is not "200"
        // therefore only hides it and changes nothing else.
        this.fragment.loadingView.hide();
        if (response != null && TextUtils.equals(response.code, "200")) {
            if (response.data != null && response.data.size() > 0) {
                final List<ShopCartData> cartItems = new ArrayList<ShopCartData>();
                for (final ShopCartData shopCartData : response.data) {
                    //is_on_sale 0-已下架，1-正常上架，只显示没有下架的商品
                    if (TextUtils.equals(shopCartData.goods.is_on_sale, "1")) {
                        cartItems.add(shopCartData);
                        // Every kept item starts selected, which is why the select-all icon is set
                        // to checked. If no item is kept, the icon is left as it was.
                        shopCartData.setSelect(true);
                        this.fragment.selectAllIcon.setImageResource(R.mipmap.select_icon_checked);
                    }
                }
                // If every item is off sale the list is empty; the bottom bar is hidden and the
                // empty-cart state is shown.
                this.fragment.cartItems = cartItems;
                // cartItems was just assigned a non-null list, so only its size decides which
                // branch runs.
                if (this.fragment.cartItems != null && this.fragment.cartItems.size() > 0) {
                    this.fragment.bottomBar.setVisibility(View.VISIBLE);
                }
                else {
                    this.fragment.bottomBar.setVisibility(View.GONE);
                    showEmptyCart();
                }
                //更新缓存中的购物车数据
                ShopCartCache.getInstance().updateCart(this.fragment.cartItems);
                // The fragment passes its own list object to both the cache and the adapter.
                this.fragment.adapter.setItems(this.fragment.cartItems);
                // Runs even when the filtered list is empty. The calculation then gets whatever
                // getSelectedGoodsJson returns when nothing is selected.
                this.fragment.calculatePrice(this.fragment.adapter.getSelectedGoodsJson(), "");
            }
            else {
                // Empty cart: the list, adapter and cache are cleared, the bar hidden and the
                // empty-cart state shown.
                if (this.fragment.cartItems != null && this.fragment.cartItems.size() > 0) {
                    // Clears the previous list in place before the adapter is handed null.
                    this.fragment.cartItems.clear();
                }
                this.fragment.adapter.setItems(null);
                this.fragment.bottomBar.setVisibility(View.GONE);
                // The cache is given null here, whereas the filtered branch above passes a list.
                ShopCartCache.getInstance().updateCart(null);
                showEmptyCart();
            }
        }
    }

    // The retry builder shows the empty-cart message, button and icon.
    private void showEmptyCart() {
        final LoadingView.StateBuilder showRetry = this.fragment.loadingView.showRetry();
        showRetry.setMessage(R.string.cart_load_fail);
        showRetry.setButtonText(R.string.cart_reload);
        showRetry.setIcon(R.drawable.icon_cart_empty);
        showRetry.show();
    }

    @Override
    public void onError(final String errMsg) {
        // Error replies use the empty state with the request-error icon and the server's message
        // text.
        final LoadingView.StateBuilder showEmpty = this.fragment.loadingView.showEmpty();
        showEmpty.setMessage(errMsg);
        showEmpty.setIcon(R.drawable.icon_request_err);
        showEmpty.show();
    }
}
