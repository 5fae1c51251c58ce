/*
 * Pull-to-refresh handler for OrderStateFragment that reloads page 1 of the current tabType with
 * clearOld true, the same request OrderStateEventListener issues after a cancel, edit or appraise
 * event.
 */
package com.lorravex.customerclient.ui.order;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class OrderStateRefreshListener implements OnRefreshListener {

    final OrderStateFragment fragment;

    OrderStateRefreshListener(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fragment.loadOrders(1, true, false, fragment.tabType, false);
    }
}
