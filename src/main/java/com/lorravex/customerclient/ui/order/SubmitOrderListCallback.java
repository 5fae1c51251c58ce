/*
 * Only a success replaces the cached couponList; failure and error leave it as it was.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

/**
 * Stores the fetched coupon list, and refreshes coupons when an amount was given.
 */
class SubmitOrderListCallback implements Callback<Object> {
    final SubmitOrderActivity activity;
    final String amount;

    SubmitOrderListCallback(SubmitOrderActivity activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(Object obj) {
        // Raw cast with no check, so a null reply stores null. SubmitOrderAmountCallback checks
        // couponList for null before filtering it.
        activity.couponList = (ArrayList) obj;
        if (!TextUtils.isEmpty(amount)) {
            // couponPending is set before refreshCoupons, so that call already sees it as true.
            activity.couponPending = true;
            activity.refreshCoupons(amount);
        }
    }

    @Override
    public void onError(String errMsg) {

    }

}
