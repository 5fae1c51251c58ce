/*
 * Turns a successful cart price reply into the fragment's bottom-bar labels and into the fee JSON
 * that submit later passes on. Only a reply with code "200" and non-null data has any effect.
 * Failures and errors are ignored, so the labels and goodFees keep whatever the last good reply
 * set.
 */
package com.lorravex.customerclient.ui.cart;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespSCCalculate;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonUtils;

class CalculateCallback implements Callback<RespSCCalculate> {
    final ShoppingCartFragment fragment;

    CalculateCallback(final ShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess(final RespSCCalculate response) {
        if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
            // The amount goes through String.format with %s, so a null amount prints as "null" in
            // the total label.
            this.fragment.totalPriceView.setText(String.format("合计：￥%s", response.data.amount));
            final String amount = response.data.amount;
            final String couponDiscount = response.data.coupon_discount;
            final String shippingFee = response.data.shipping_fee;
            final String realpay = response.data.realpay;
            final String discount = response.data.discount;
            // Only an exact "0" or an empty value clears the label. A value such as "0.00" does
            // not equal "0", so it is shown.
            if (!TextUtils.isEmpty(discount) && !TextUtils.equals(discount, "0")) {
                this.fragment.discountView.setText("(立减：-￥" + discount + ")");
            }
            else {
                this.fragment.discountView.setText("");
            }
            // The five reply fields are copied into a fresh object, and goodFees then holds just
            // these values as JSON for the submit screen.
            final RespSCCalculate.SCCalculateData scCalculateData = new RespSCCalculate.SCCalculateData();
            scCalculateData.setAmount(amount);
            scCalculateData.setCoupon_discount(couponDiscount);
            scCalculateData.setShipping_fee(shippingFee);
            scCalculateData.setRealpay(realpay);
            scCalculateData.setDiscount(discount);
            this.fragment.goodFees = JsonUtils.toJson(scCalculateData);
        }
    }

    @Override
    public void onError(final String errMsg) {
    }
}
