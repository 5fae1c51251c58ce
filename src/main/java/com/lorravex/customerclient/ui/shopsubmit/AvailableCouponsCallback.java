/*
 * On a successful coupon fetch, marks the activity as calculated, stores the coupons and writes
 * the number passing filterAvailableCoupons with an empty amount as "N张". A failure or error
 * changes nothing, so the old count stays on screen.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

/**
 * Counts the coupons usable for the calculated amount and shows the count once.
 */
class AvailableCouponsCallback implements Callback<Object> {
    final ShopSubmitActivity activity;

    AvailableCouponsCallback(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        activity.calculated = true;
        activity.coupons = (ArrayList) obj;
        activity.couponCount = String.valueOf(activity.filterAvailableCoupons(activity.coupons, "").size());
        activity.couponText.setText(String.format("%s张", activity.couponCount));
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String errMsg) {

    }
}
