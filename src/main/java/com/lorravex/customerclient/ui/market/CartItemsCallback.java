/*
 * Refreshes the shared ShopCartCache singleton from a cart-items reply for
 * SCProductDetailActivity. Only entries whose goods have is_on_sale equal to "1" are kept. A null
 * or empty item list makes it call updateCart with null instead. Non-200 replies, errors and
 * failures leave the cache as it was.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

class CartItemsCallback implements Callback<RespShopCartItems> {

    private final SCProductDetailActivity activity;

    CartItemsCallback(final SCProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final RespShopCartItems body) {
        if (body == null || !TextUtils.equals(body.code, "200")) {
            return;
        }

        // 更新缓存中的购物车数据
        if (body.data != null && body.data.size() > 0) {
            // Each item's goods is read without a null check, so every item must carry it;
            // is_on_sale values other than "1", including null, are dropped.
            List<ShopCartData> availableItems = new ArrayList<>();
            for (ShopCartData item : body.data) {
                // 只保留 is_on_sale 为 "1" 的商品
                if (TextUtils.equals(item.goods.is_on_sale, "1")) {
                    availableItems.add(item);
                }
            }

            // If every item is off sale, the cache receives an empty list rather than null.
            ShopCartCache.getInstance().updateCart(availableItems);
        } else {
            ShopCartCache.getInstance().updateCart(null);
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onFailure() {

    }

}
