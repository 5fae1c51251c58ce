/*
 * Counts the coupons marked available and writes that count, with the 张 suffix, into the coupon
 * label.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class CouponCountCallback implements Callback<Object> {
    final SubmitOrderActivity activity;

    CouponCountCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {}

    public void onSuccess(Object result) {
        // The result is cast unchecked to a coupon list. For example, three coupons with
        // is_available "true", "false", "true" show "2张". A null or empty list shows "0张".
        ArrayList<CouponsInfo> couponsInfo = (ArrayList) result;
        if (couponsInfo != null && couponsInfo.size() > 0) {
            int count = 0;
            for (CouponsInfo info : couponsInfo) {
                if (TextUtils.equals(info.getIs_available(), "true")) {
                    count++;
                }
            }
            activity.couponValueText.setText(String.format("%s张", count));
        } else {
            activity.couponValueText.setText(String.format("%s张", 0));
        }
    }

    public void onError(String error) {}
}
