/*
 * Gson TypeToken for a list of ShopGoodsItem, which the direct-buy path uses to parse the
 * productDetail extra into submit items.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import com.google.gson.reflect.TypeToken;
import com.lorravex.customerclient.model.ShopGoodsItem;

import java.util.List;

class GoodsItemListToken extends TypeToken<List<ShopGoodsItem>> {
    final ShopSubmitActivity activity;

    GoodsItemListToken(ShopSubmitActivity activity) {
        this.activity = activity;
    }
}
