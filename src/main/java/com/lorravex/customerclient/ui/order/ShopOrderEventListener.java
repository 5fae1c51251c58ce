package com.lorravex.customerclient.ui.order;

import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.event.PaymentAction;

class ShopOrderEventListener extends EventBus2.EventSubscriber<PaymentAction> {

    final ShopOrderListFragment fragment;

    ShopOrderEventListener(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(PaymentAction paymentAction) {
        switch (paymentAction.operation) {
            // There is no break, so cancel, delete and paid fall through to the reload under
            // appraise.
            case cancel: {
                //订单取消，刷新列表

            }
            case delete: {
                //订单删除，刷新列表
            }
            case paid: {
                //支付成功，刷新列表
            }
            case appraise: {
                //评价成功
                fragment.loadOrders(1, true, false, fragment.tabType, false);
                break;
            }
        }
    }

}
