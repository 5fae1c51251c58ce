/*
 * Reports the result of an order-cancel request with toasts and, when the server answers code
 * "200", posts an OrderAction cancel event so order lists can reload. A null response shows
 * nothing.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.OrderAction;

class CancelOrderCallback3 implements Callback<BaseRsp> {

    final OrderStateFragment fragment;

    CancelOrderCallback3(OrderStateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
        String message = "订单取消失败，请重试";
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp basersp) {
        if (null == basersp) {
            return;
        }
        if (TextUtils.equals(basersp.code, "200")) {
            String message = "订单已取消";
            // Orders with pay_status 2 or 3 get the refund-submitted message instead of the plain
            // cancelled one; with no selectedOrder the plain message is used.
            if (fragment.selectedOrder != null
                    && (fragment.selectedOrder.pay_status == 2 || fragment.selectedOrder.pay_status == 3)) {
                message = "退款申请已提交";
            }
            Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
            // Subscribers such as OrderStateEventListener reload page 1 on this event.
            new OrderAction(OrderAction.OrderOperation.cancel).post();
        } else {
            // Any other code shows the server's own message text.
            Toast.makeText(fragment.getActivity(), basersp.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {
        message = "订单取消失败，请重试";
        Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
