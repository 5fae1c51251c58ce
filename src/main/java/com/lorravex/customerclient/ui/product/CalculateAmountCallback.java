/*
 * Handles the price calculation request of NewProductDetailActivity. A "200" response writes a
 * price label whose form depends on the activity's timeType.
 */
package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespCalculateAmountInfo;
import com.lorravex.customerclient.request.Callback;

class CalculateAmountCallback implements Callback<RespCalculateAmountInfo> {
    final NewProductDetailActivity activity;
    CalculateAmountCallback(NewProductDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespCalculateAmountInfo info) {
        // Responses that are null or not "200" are ignored without any message.
        if (info != null && TextUtils.equals(info.code, "200")) {
            String realPrice = info.data.real_price;
            String amount = info.data.amount;
            String timeText = info.data.time_type_text;
            // Any timeType other than "month", including null, shows the day layout, hides the
            // consult layout and writes real_price into the hint. "month" writes amount into the
            // original price view instead. For example, real_price 120 with time_type_text 天 gives
            // ￥120/天.
            if (!TextUtils.equals(activity.timeType, "month")) {
                activity.dayLayout.setVisibility(View.VISIBLE);
                activity.consultLayout.setVisibility(View.GONE);
                activity.hintView.setText(String.format("￥%s/%s", realPrice, timeText));
            } else {
                activity.originalPriceView.setText(String.format("￥%s/%s", amount, timeText));
            }
        }
    }

    @Override
    public void onError(String code) {
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }
}
