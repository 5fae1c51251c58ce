/*
 * Gson TypeToken for a list of ShopCartData, which initGoodsViews uses to parse the cart's
 * goodsList extra. It only holds the activity.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import com.google.gson.reflect.TypeToken;
import com.lorravex.customerclient.model.response.ShopCartData;

import java.util.List;

class CartDataListToken extends TypeToken<List<ShopCartData>> {
    final ShopSubmitActivity activity;

    CartDataListToken(ShopSubmitActivity activity) {
        this.activity = activity;
    }
}
