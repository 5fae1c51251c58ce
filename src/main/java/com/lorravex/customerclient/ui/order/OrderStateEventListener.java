/*
 * Reacts to OrderAction events for OrderStateFragment: cancel, edit and appraise each reload page
 * 1 of the current tabType with clearOld true, so the list picks up the server's updated order
 * states, for example after the cancel event CancelOrderCallback3 posts. Any other operation falls
 * to the default branch and is ignored.
 */
package com.lorravex.customerclient.ui.order;

import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.event.OrderAction;

class OrderStateEventListener extends EventBus2.EventSubscriber<OrderAction> {

    final OrderStateFragment fragment;

    OrderStateEventListener(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(OrderAction orderEvent) {
        switch (orderEvent.operation) {
            case cancel: {
                //订单取消，刷新列表
                fragment.loadOrders(1, true, false, fragment.tabType, false);
                break;
            }
            case edit: {
                //编辑成功后，刷新列表
                fragment.loadOrders(1, true, false, fragment.tabType, false);
                break;
            }
            case appraise: {
                //评价成功
                fragment.loadOrders(1, true, false, fragment.tabType, false);
                break;
            }
            default:
                break;
        }
    }

}
