/*
 * Handles the pay result message posted to OrderPayActivity. A message whose what is 2068 carries
 * a result map, and its status picks a toast, with "9000" meaning success. Whatever the status,
 * the activity finishes. When its operateWay is "close", a detail screen for orderId opens first,
 * the shop one when from is "shop".
 */
package com.lorravex.customerclient.ui.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.common.PayResult;
import com.lorravex.customerclient.ui.market.orderdetails.ShopOrderDetailActivity;

import java.util.Map;

class PayResultHandler extends Handler {
    final OrderPayActivity activity;

    PayResultHandler(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2068) {
            // msg.obj must be a Map, or this cast throws ClassCastException.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                // 判断resultStatus 为非"9000"则代表可能支付失败
                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(activity, "您已取消支付", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Callers passing "notclose", such as OrderStateFragment, get no detail screen; the
            // activity just finishes back to them.
            if (activity.operateWay.equals("close")) {
                Intent it = new Intent();
                it.putExtra("orderId", activity.orderId);
                if (!TextUtils.isEmpty(activity.from) && TextUtils.equals(activity.from, "shop")) {
                    it.setClass(activity, ShopOrderDetailActivity.class);
                } else {
                    it.setClass(activity, OrderDetailAcitivty.class);
                }
                activity.startActivity(it);
            }
            activity.finish();
        }
    }
}
