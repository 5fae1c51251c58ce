/*
 * Opens the product detail screen for one cart row when its thumbnail is tapped, passing the row's
 * goods object as the "product" extra and starting it from the adapter's context.
 */
package com.lorravex.customerclient.ui.cart.adapter;

import android.content.Intent;
import android.view.View;

import com.lorravex.customerclient.model.response.ShopCartData;
import com.lorravex.customerclient.ui.market.SCProductDetailActivity;

class ProductDetailClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    final ShopCartData cartData;

    ProductDetailClickListener(CartAdapter adapter, ShopCartData cartData) {
        this.adapter = adapter;
        this.cartData = cartData;
    }

    @Override
    public void onClick(View v) {
        Intent detailIntent = new Intent(adapter.context, SCProductDetailActivity.class);
        detailIntent.putExtra("product", cartData.goods);
        adapter.context.startActivity(detailIntent);
    }
}
