/*
 * Takes a cart price calculation reply for MarketFragment and shows the amount in the fragment's
 * price label, with a note that shipping is excluded. It also stores five of the calculated
 * figures as JSON in the fragment's calculateJson. A missing body, a non-200 code, missing data,
 * an error or a failure leaves the fragment untouched.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespSCCalculate;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.request.JsonUtils;

class CalculateCallback implements Callback<RespSCCalculate> {

    private final MarketFragment fragment;

    CalculateCallback(final MarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final RespSCCalculate body) {
        if (body == null ||
                !TextUtils.equals(body.code, "200")) {
            return;
        }
        if (body.data == null) {
            return;
        }
        // For example, an amount of "58.00" gives "￥58.00(不含运费)", where the note means shipping is
        // not included; a null amount prints as "null".
        String price = String.format("￥%s(不含运费)", body.data.amount);
        fragment.priceView.setText(price);

        String total = body.data.amount;
        String couponDiscount = body.data.coupon_discount;
        String shipFee = body.data.shipping_fee;
        String realPay = body.data.realpay;
        String saved = body.data.discount;

        // A fresh SCCalculateData is filled field by field, so only amount, coupon discount,
        // shipping fee, real pay and discount are set before serialising.
        RespSCCalculate.SCCalculateData data = new RespSCCalculate.SCCalculateData();
        data.setAmount(total);
        data.setCoupon_discount(couponDiscount);
        data.setShipping_fee(shipFee);
        data.setRealpay(realPay);
        data.setDiscount(saved);

        fragment.calculateJson = JsonUtils.toJson(data);
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onFailure() {

    }

}
