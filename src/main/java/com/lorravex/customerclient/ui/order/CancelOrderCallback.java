/*
 * Handles the reply to a cancel request made from OrderDetailAcitivty. On code "200" it asks the
 * activity to reload the order, hides all four action buttons and posts an OrderAction cancel
 * event. Any other code shows the server's message instead.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.OrderAction;

/**
 * 取消订单回调.
 */
class CancelOrderCallback implements Callback<BaseRsp> {

    final OrderDetailAcitivty activity;

    CancelOrderCallback(OrderDetailAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "订单取消失败，请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        String des;
        if (TextUtils.equals(rsp.code, "200")) {
            activity.loadOrderDetail(activity.orderId);
            // The first order's status picks the message: a status of 5 or more, such as "6",
            // reports a submitted refund request, while "3" reports a cancelled order.
            if (Integer.parseInt(activity.orderDetail.data.order.get(0).status) >= 5) {
                des = "退款申请已提交";
            } else {
                des = "订单已取消";
            }
            activity.mainActionButton.setVisibility(View.GONE);
            activity.actionButton.setVisibility(View.GONE);
            activity.secondaryActionButton.setVisibility(View.GONE);
            activity.primaryPayButton.setVisibility(View.GONE);
            new OrderAction(OrderAction.OrderOperation.cancel).post();
        } else {
            des = rsp.message;
        }

        Toast.makeText(activity, des, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(String errorMessage) {
        // An error reply shows the same fixed retry message as a transport failure, not the
        // server's text.
        Toast.makeText(activity, "订单取消失败，请重试", Toast.LENGTH_SHORT).show();
    }
}
