/*
 * Click handler for ShopOrderListFragment's loading-view retry action; it reloads page 1 of the
 * current tabType and replaces existing rows.
 */
package com.lorravex.customerclient.ui.order;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ShopOrderListFragment fragment;

    RetryClickListener(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadOrders(1, true, false, fragment.tabType, false);
    }
}
