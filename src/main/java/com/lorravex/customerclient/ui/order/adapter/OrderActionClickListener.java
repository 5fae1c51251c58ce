/*
 * Forwards a tap on an order action button to the owning OrderListAdapter2's actionListener,
 * passing the row position, order and action captured when the button was bound. The listener must
 * be set before a tap, because it is called without a null check.
 */
package com.lorravex.customerclient.ui.order.adapter;

import android.view.View;

import com.lorravex.customerclient.model.response.RespShopOrderItem;
import com.lorravex.customerclient.util.OrderStatus;

//订单操作按钮点击监听
class OrderActionClickListener implements View.OnClickListener{
    final OrderListAdapter2 owner;
    final int position;
    final RespShopOrderItem.ShopOrderItemsList orderItem;
    final OrderStatus action;

    OrderActionClickListener(OrderListAdapter2 owner, int position, RespShopOrderItem.ShopOrderItemsList item, OrderStatus action){
        this.owner = owner;
        this.position = position;
        this.orderItem = item;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        owner.actionListener.onOrderAction(position, orderItem, action);
    }
}
