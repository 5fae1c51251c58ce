/*
 * Opens ShopOrderDetailActivity with the adapter's order id as the "orderId" extra; the context
 * and order id are read from the adapter when tapped, not when the listener is made.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.content.Intent;
import android.view.View;

import com.lorravex.customerclient.ui.market.orderdetails.ShopOrderDetailActivity;

//View的点击监听事件
class OrderDetailClickListener implements View.OnClickListener{
    final GoodsItemAdapter goodsAdapter;

    OrderDetailClickListener(GoodsItemAdapter adapter){
        this.goodsAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(goodsAdapter.context, ShopOrderDetailActivity.class);
        intent.putExtra("orderId", goodsAdapter.orderId);
        goodsAdapter.context.startActivity(intent);
    }
}
