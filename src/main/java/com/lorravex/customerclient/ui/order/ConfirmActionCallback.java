/*
 * Confirms an order action with the server and only then starts payment, reusing the order number,
 * amount and pay type captured at construction. A failed request shows the network-error toast, an
 * error shows the action_end toast, and a response whose data is false does nothing.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespTrue;
import com.lorravex.customerclient.request.Callback;

class ConfirmActionCallback implements Callback<RespTrue> {

    final OrderStateFragment fragment;
    final String orderNo;
    final String amount;
    final String payType;

    ConfirmActionCallback(OrderStateFragment fragment, String orderNo, String amount, String payType) {
        this.fragment = fragment;
        this.orderNo = orderNo;
        this.amount = amount;
        this.payType = payType;
    }

    @Override
    public void onFailure() {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespTrue rt) {
        // A null response or data false leaves the screen unchanged without any toast.
        if (rt != null && rt.data) {
            fragment.startPay(orderNo, amount, payType);
        }
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.action_end), Toast.LENGTH_SHORT).show();
    }
}
