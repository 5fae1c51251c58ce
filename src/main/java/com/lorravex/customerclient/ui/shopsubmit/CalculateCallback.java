/*
 * Applies a price calculation result to ShopSubmitActivity. It stores amount, shipping fee, coupon
 * discount, real pay and discount on the activity and writes them to the price views. Those stored
 * strings later go to createOrder, and realPay decides in OrderNoCallback whether payment opens.
 * While the activity's calculated flag is false, each successful result also asks for available
 * coupons for the new amount.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespSCCalculate;
import com.lorravex.customerclient.request.Callback;

class CalculateCallback implements Callback<RespSCCalculate> {
    final ShopSubmitActivity activity;

    CalculateCallback(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RespSCCalculate response) {
        activity.getStateHelper().dismiss();
        if (response != null) {
            if (TextUtils.equals(response.code, "200") && response.data != null) {
                activity.orderAmount = response.data.amount;
                activity.shippingFee = response.data.shipping_fee;
                activity.couponDiscount = response.data.coupon_discount;
                activity.realPay = response.data.realpay;
                activity.discount = response.data.discount;
                // Values are shown exactly as received, behind the currency sign; no number
                // formatting happens here.
                activity.amountText.setText(String.format("￥%s", response.data.amount));
                activity.shippingFeeText.setText(String.format("￥%s", response.data.shipping_fee));
                activity.couponText.setText(String.format("￥%s", response.data.coupon_discount));
                activity.realPayText.setText(String.format("￥%s", response.data.realpay));
                // The discount row shows for any value that is neither empty nor exactly "0", so a
                // value such as "0.00" still shows it.
                if (!TextUtils.isEmpty(activity.discount) && !TextUtils.equals(activity.discount, "0")) {
                    activity.discountLayout.setVisibility(View.VISIBLE);
                    activity.discountText.setText(String.format("-￥%s", activity.discount));
                } else {
                    activity.discountLayout.setVisibility(View.GONE);
                }
                if (!activity.calculated) {
                    // The new amount and an empty location are passed, so the coupon list matches
                    // the recalculated total.
                    activity.loadAvailableCoupons(activity.orderAmount, "");
                }
            }
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String errMsg) {

    }
}
