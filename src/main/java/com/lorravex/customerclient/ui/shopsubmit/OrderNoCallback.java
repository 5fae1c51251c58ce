/*
 * Handles the reply to order creation. On a "200" code it either finishes the activity or passes
 * the order number and real pay to goToPay. Every other outcome re-enables the submit button with
 * its gradient background and shows a toast, so the user can submit again. Those outcomes are
 * another code, a null response, onFailure and onError.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.request.Callback;

class OrderNoCallback implements Callback<RespOrderNo> {
    final ShopSubmitActivity activity;

    OrderNoCallback(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RespOrderNo response) {
        Toast toast;
        if (response != null) {
            if (TextUtils.equals(response.code, "200")) {
                String orderNo = response.data.order_no;
                // 实付为0时不跳转支付
                if (activity.realPay.equals("0")) {
                    activity.finish();
                    return;
                }
                // Payment type "1" is passed as choiceType, and goToPay also finishes this
                // activity.
                activity.goToPay(orderNo, activity.realPay, "1");
            } else {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setBackgroundResource(R.drawable.shape_button_gradient);
                // The toast shows the server's message text for the failed code.
                toast = Toast.makeText(activity, response.message, Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setBackgroundResource(R.drawable.shape_button_gradient);
            toast = Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onFailure() {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.drawable.shape_button_gradient);
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(String errMsg) {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.drawable.shape_button_gradient);
        // The error text from the request layer is shown as it is.
        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
