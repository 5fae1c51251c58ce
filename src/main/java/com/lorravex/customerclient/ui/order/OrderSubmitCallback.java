/*
 * Handles the reply to placing a new order. On code "200", the new order number leads to the order
 * detail when payType is "0". For the month time type it leads to a continue-paying notice dialog,
 * and otherwise to the pay page with a service count of 1. Every other outcome re-enables the
 * submit button, restores its green background and shows a toast.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.request.Callback;

class OrderSubmitCallback implements Callback<RespOrderNo> {
    final SubmitOrderActivity activity;
    final String payType;

    OrderSubmitCallback(SubmitOrderActivity activity, String payType) {
        this.activity = activity;
        this.payType = payType;
    }

    public void onFailure() {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.color.main_green);
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(RespOrderNo result) {
        if (result != null) {
            if (TextUtils.equals(result.code, "200")) {
                // The button is not re-enabled on this path; each branch hands the order number on
                // to the next step.
                final String order_no = result.data.order_no;
                if (payType.equals("0")) {
                    activity.openOrderDetail(order_no);
                } else {
                    if (TextUtils.equals(activity.timeType, "month")) {
                        activity.showNoticeDialog(R.string.payable, R.string.continued_pay_notice,
                                "0", R.string.continued_pay, "", order_no, true);
                        return;
                    }
                    // serviceCount is set to 1 before it is passed, as a string, to the pay page.
                    activity.serviceCount = 1;
                    activity.openPayPage(order_no, payType, "" + activity.serviceCount);
                }
            } else {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setBackgroundResource(R.color.main_green);
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.submitButton.setEnabled(true);
            activity.submitButton.setBackgroundResource(R.color.main_green);
            Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    public void onError(String error) {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.color.main_green);
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
