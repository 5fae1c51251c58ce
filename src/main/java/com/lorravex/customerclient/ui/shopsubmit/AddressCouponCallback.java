/*
 * Handles a coupon fetch for ShopSubmitActivity. Success always replaces the activity's coupons
 * with the result. When the callback was built with a non-empty amount, it also sets
 * needShowCoupons and calls onCouponsLoaded with that amount. Failures and errors leave the
 * activity unchanged.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.text.TextUtils;

import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

/**
 * Stores the fetched coupons; a request made with an amount then opens the coupon picker.
 */
class AddressCouponCallback implements Callback<Object> {
    final ShopSubmitActivity activity;
    final String amount;

    AddressCouponCallback(ShopSubmitActivity activity, String amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onSuccess(Object obj) {
        // Raw unchecked cast of the result, so a result of any other type fails here with
        // ClassCastException.
        activity.coupons = (ArrayList) obj;
        if (!TextUtils.isEmpty(amount)) {
            activity.needShowCoupons = true;
            activity.onCouponsLoaded(amount);
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String errMsg) {

    }
}
