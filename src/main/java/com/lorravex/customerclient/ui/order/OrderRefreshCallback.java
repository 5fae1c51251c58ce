/*
 * Reacts to an order operation started from the shop order list. A "200" reply reloads the first
 * page of orders for the fragment's current tab, and any other code shows the server message. A
 * null result and a failure do nothing, and an error shows its text.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.request.Callback;

class OrderRefreshCallback implements Callback<RespOrderNo> {
    final ShopOrderListFragment fragment;

    OrderRefreshCallback(ShopOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        // do nothing
    }

    @Override
    public void onSuccess(RespOrderNo t) {
        if (t != null) {
            if (TextUtils.equals(t.code, "200")) {
                fragment.loadOrders(1, false, true, fragment.tabType, false);
            } else {
                Toast.makeText(fragment.getActivity(), t.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}
