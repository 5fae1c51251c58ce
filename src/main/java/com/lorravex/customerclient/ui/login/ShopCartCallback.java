/*
 * After login, passes only the returned cart entries whose goods are on sale to
 * ShopCartCache.updateCart. The response must have code "200" and non-null data. Failure and error
 * leave the cache alone.
 */
package com.lorravex.customerclient.ui.login;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespShopCartItems;
import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.ShopCartCache;

import java.util.ArrayList;
import java.util.List;

class ShopCartCallback implements Callback<RespShopCartItems> {
    final LoginActivity activity;

    ShopCartCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(RespShopCartItems response) {
        // A non-null but empty data list still reaches updateCart, as an empty list.
        if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
            List<ShopCartData> list = new ArrayList<>();
            for (ShopCartData data : response.data) {
                // Only is_on_sale equal to "1" is kept; any other value, including null, drops the
                // entry. Entries flagged "1", "0", "1" give a list of two.
                if (TextUtils.equals(data.goods.is_on_sale, "1")) {
                    list.add(data);
                }
            }
            ShopCartCache.getInstance().updateCart(list);
        }
    }

    @Override
    public void onError(String msg) {
    }
}
