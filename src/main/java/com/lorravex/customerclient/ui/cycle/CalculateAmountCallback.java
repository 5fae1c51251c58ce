/*
 * Handles the price-calculation response started by CycleProductDetailActivity.calculateAmount,
 * writing the results straight into that activity's views and fields. On a "200" response with a
 * non-empty amount, it stores real_price in activity.realPrice, which submitOrder later sends as
 * the order total, and updates the price label. The discount block is then shown or hidden
 * depending on ka_discount. Both failure paths show the same network-error toast.
 */
package com.lorravex.customerclient.ui.cycle;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.ScreenUtil;

import java.math.BigDecimal;

class CalculateAmountCallback implements Callback<RespCalculateAmountInfo> {

    private final CycleProductDetailActivity activity;

    CalculateAmountCallback(CycleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespCalculateAmountInfo result) {
        if (result != null && TextUtils.equals(result.code, "200") &&
                !TextUtils.isEmpty(result.data.amount)) {

            // Stored before any view update, so the buy flow always uses the latest calculated
            // price.
            this.activity.realPrice = result.data.real_price;

            this.activity.priceView.setText(String.format("￥%s", this.activity.realPrice));

            // The test is textual: only an empty value or the exact string "0" hides the discount
            // block, so any other text, such as "0.0", shows it.
            if (!TextUtils.isEmpty(result.data.ka_discount) && !TextUtils.equals(result.data.ka_discount, "0")) {
                this.activity.discountLayout.setVisibility(View.VISIBLE);
                this.activity.originalPriceView.setText(String.format("原价￥%s", result.data.amount));
                this.activity.realPriceView.setText(String.format("￥%s", result.data.real_price));
                // Strike-through is added to the existing paint flags, which are kept.
                this.activity.originalPriceView.getPaint().setFlags(
                        this.activity.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                String leftTime = result.data.day_left;
                if (!TextUtils.isEmpty(leftTime)) {
                    // Drops the last character of day_left and checks the rest. For example, "5d"
                    // gives "5", which is numeric and above zero, so the full "5d" is shown. When
                    // the check fails, the countdown label keeps whatever text it had.
                    String timeValue = leftTime.substring(0, leftTime.length() - 1);
                    if (ScreenUtil.isNumeric(timeValue)) {
                        if (new BigDecimal(timeValue).compareTo(BigDecimal.ZERO) > 0) {
                            this.activity.countdownView.setText(String.format("距离活动价格结束还剩：%s", leftTime));
                        }
                    }
                }

            } else {
                this.activity.discountLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_error),
                Toast.LENGTH_SHORT).show();
    }
}
