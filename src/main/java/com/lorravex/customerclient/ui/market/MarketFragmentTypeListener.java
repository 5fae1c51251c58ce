/*
 * Bridges selection events from the product list adapter to the market fragment, sending attribute
 * choices to selectAttribute and product taps to showProductDetail.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.ShopProductEntity;
import com.lorravex.customerclient.ui.market.adapter.ProductListAdapter;

class MarketFragmentTypeListener implements ProductListAdapter.SelectionListener {
    final MarketFragment fragment;

    MarketFragmentTypeListener(MarketFragment fragment) {
        this.fragment = fragment;
    }

    public void onAttributeSelected(int type, String goodsId, String attributeId) {
        // A null or empty attribute id is passed on as "", so selectAttribute never receives null.
        if (TextUtils.isEmpty(attributeId)) {
            attributeId = "";
        }

        this.fragment.selectAttribute(type, goodsId, attributeId);
    }

    /**
     * The product is passed through unchanged, and the fragment decides how to show it.
     */
    public void onProductSelected(ShopProductEntity product) {
        this.fragment.showProductDetail(product);
    }
}
