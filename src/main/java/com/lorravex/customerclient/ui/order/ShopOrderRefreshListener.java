/*
 * Pull-to-refresh handler for ShopOrderListFragment that reloads page 1 of the current tabType
 * with clearOld true, the same call the retry button and PaymentAction events make.
 */
package com.lorravex.customerclient.ui.order;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class ShopOrderRefreshListener implements OnRefreshListener {

    final ShopOrderListFragment fragment;

    ShopOrderRefreshListener(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fragment.loadOrders(1, true, false, fragment.tabType, false);
    }
}
