package com.lorravex.customerclient.ui.order;

import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.g;

class ShopOrderRefreshListener implements g {

    final ShopOrderListFragment fragment;

    ShopOrderRefreshListener(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(f refreshLayout) {
        // Pull-to-refresh reloads page 1 and drops the current rows.
        fragment.loadOrders(1, true, false, fragment.tabType, false);
    }
}
