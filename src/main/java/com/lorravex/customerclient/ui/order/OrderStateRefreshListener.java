package com.lorravex.customerclient.ui.order;

import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.c.g;

class OrderStateRefreshListener implements g {

    final OrderStateFragment fragment;

    OrderStateRefreshListener(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(f refreshLayout) {
        // Pull-to-refresh restarts from page 1 and clears the current rows.
        fragment.loadOrders(1, true, false, fragment.tabType, false);
    }
}
