/*
 * Captures the generic type List<OrderGoodsItem> in a TypeToken subclass so the JSON helper can
 * parse an array of order goods.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import com.google.gson.reflect.TypeToken;
import com.lorravex.customerclient.model.OrderGoodsItem;

import java.util.List;

class OrderGoodsListToken extends TypeToken<List<OrderGoodsItem>> {
    final GoodsAppraisalListActivity activity;
    OrderGoodsListToken(GoodsAppraisalListActivity activity) {
        super();
        this.activity = activity;
    }
}
