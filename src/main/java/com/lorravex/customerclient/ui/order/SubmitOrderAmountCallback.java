/*
 * Applies a calculated order amount to SubmitOrderActivity: it stores the reply in calculateData,
 * fills the price, member-fee and tip views, and then asks for coupons for the new amount. Unless
 * the reply returns early, the cached coupons are filtered again against orderAmount at the end.
 * Every callback first dismisses the state helper's progress display. onFailure and onError show
 * the same err_calculate_amount toast and change no amount fields.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.request.Callback;

import java.math.BigDecimal;

class SubmitOrderAmountCallback implements Callback<RespCalculateAmountInfo> {
    final SubmitOrderActivity activity;

    SubmitOrderAmountCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity, activity.getResources().getString(R.string.err_calculate_amount), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespCalculateAmountInfo model) {
        activity.getStateHelper().dismiss();
        if (model != null) {
            if (TextUtils.equals(model.code, "200")) {
                if (model.data != null) {
                    // A 200 reply without data reuses the previous calculateData, which must then
                    // already be set.
                    activity.calculateData = model.data;
                }
                // A non-empty error_msg clears the city, district and address inputs and returns,
                // which skips both coupon loading and the coupon filter at the end.
                if (!TextUtils.isEmpty(activity.calculateData.error_msg)) {
                    activity.cityText.setText("");
                    activity.districtText.setText("");
                    activity.addressEdit.setText("");
                    Toast.makeText(activity, activity.calculateData.error_msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.orderAmount = activity.calculateData.amount;
                // An empty amount hides the price toggle, but loadCoupons below still runs with
                // that empty amount.
                if (TextUtils.isEmpty(activity.orderAmount)) {
                    activity.priceDetailToggle.setVisibility(View.GONE);
                    Toast.makeText(activity, "计算订单金额失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    activity.priceDetailToggle.setVisibility(View.VISIBLE);
                    // Several member fees go to vipFeeAdapter. A single fee is shown inline:
                    // amount "30" with title "month" gives "￥30/month".
                    if (activity.calculateData.members != null && activity.calculateData.members.size() > 0) {
                        int memberCount = activity.calculateData.members.size();
                        activity.monthMemberList = activity.calculateData.members;
                        if (memberCount > 1) {
                            activity.vipFeeAdapter.setData(activity.monthMemberList);
                        } else {
                            activity.waitingMonthFee = true;
                            activity.couponCountText.setText(String.format("￥%s/%s", activity.calculateData.members.get(0).amount,
                                    activity.calculateData.members.get(0).title));
                            // onMonthFeeLoaded runs only while feeLoaded is false.
                            if (!activity.feeLoaded) {
                                activity.onMonthFeeLoaded(activity.monthMemberList);
                            }
                        }
                    }

                    // The tip goes through priceDetail and is read back from it. An empty tip
                    // clears couponHintText so that an earlier tip does not remain.
                    activity.priceDetail.setTips(activity.calculateData.tips);
                    if (!TextUtils.isEmpty(activity.priceDetail.getTips())) {
                        activity.couponHintText.setText(activity.priceDetail.getTips());
                    } else {
                        activity.couponHintText.setText("");
                    }
                    activity.priceDetail.setAmount(activity.orderAmount);
                    // Both branches leave priceDetailLayout GONE; the branch only decides whether
                    // the body rows are handed to priceDetail. detail itself must be non-null
                    // here.
                    if (activity.calculateData.detail.body != null && activity.calculateData.detail.body.size() > 0) {
                        activity.priceDetailLayout.setVisibility(View.GONE);
                        activity.priceDetail.setBotys(activity.calculateData.detail.body);
                    } else {
                        activity.priceDetailLayout.setVisibility(View.GONE);
                    }
                    activity.realPayAmount = activity.calculateData.real_price;
                    activity.amountText.setText(String.format("￥%s", activity.realPayAmount));
                    // An empty refer_price leaves vipPeriodText showing whatever it showed before.
                    if (!TextUtils.isEmpty(activity.calculateData.refer_price)){
                        activity.vipPeriodText.setText(String.format("￥%s", activity.calculateData.refer_price));
                    }
                    // realPayAmount must be numeric text, or BigDecimal throws NumberFormatException
                    // out of this callback. The payable amounts are shown only when realPayAmount is
                    // above zero.
                    if (new BigDecimal(activity.realPayAmount).compareTo(BigDecimal.ZERO) > 0) {
                        // Both branches write the same two texts, so timeType does not change what
                        // is shown. With realPayAmount "0", the test above fails and neither text
                        // is touched.
                        if (TextUtils.equals("month", activity.timeType)) {
                            activity.originalAmountText.setText(String.format("￥%s", activity.orderAmount));
                            activity.payAmountText.setText(String.format("￥%s", activity.realPayAmount));
                        } else {
                            activity.originalAmountText.setText(String.format("￥%s", activity.orderAmount));
                            activity.payAmountText.setText(String.format("￥%s", activity.realPayAmount));
                        }
                    }
                }
                // Once couponChanged is set, a new amount no longer reloads coupons here.
                if (!activity.couponChanged) {
                    activity.loadCoupons(activity.orderAmount, activity.specialValue);
                }
            }
        }

        try {
            // Also reached after a null model or a non-200 code. availableCoupons is recomputed
            // from the cached couponList and orderAmount, and any exception is written to the log
            // file instead of being thrown.
            if (activity.couponList != null && activity.couponList.size() > 0) {
                activity.availableCoupons = activity.filterCoupons(activity.couponList, activity.orderAmount);
            }
        } catch (Exception e) {
            AppUtils.saveLogFile("NewbepokeActivity:" + e.getLocalizedMessage() + e.getMessage());
        }
    }

    @Override
    public void onError(String errMsg) {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity, activity.getResources().getString(R.string.err_calculate_amount), Toast.LENGTH_SHORT).show();
    }

}
