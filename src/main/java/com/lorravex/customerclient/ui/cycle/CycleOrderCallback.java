/*
 * Handles the person-list response that CycleProductActivity uses as a login check before
 * ordering. Code "200" opens SubmitOrderActivity with the activity's selected items and prices,
 * and any other code calls showLoginDialog.
 */
package com.lorravex.customerclient.ui.cycle;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.order.SubmitOrderActivity;

import java.io.Serializable;

/**
 * Function: 检查当前是否已登录，已登录则进入提交订单页面
 */

class CycleOrderCallback implements Callback<BePerson> {

    private final CycleProductActivity activity;

    CycleOrderCallback(CycleProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Both failure paths show the request-failed text.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.request_failed),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BePerson result) {
        try {
            if (TextUtils.equals(result.code, "200")) {
                Intent intent;
                intent = new Intent(activity, SubmitOrderActivity.class);
                intent.putExtra("productIdsStr", this.activity.goodsIds);
                intent.putExtra("product_name", "周期护");
                // entry_type "3", time_type "time" and care_type "30" match the fixed values that
                // CycleProductDetailActivity.submitOrder sends.
                intent.putExtra("entry_type", "3");
                intent.putExtra("time_type", "time");
                intent.putExtra("care_type", "30");
                intent.putExtra("goodsItemList", (Serializable) this.activity.selectedItems);
                // The total goes under "zhouqihu", as on the detail page, and remainingAmount
                // travels separately as "putPrice".
                intent.putExtra("zhouqihu", this.activity.totalPrice);
                intent.putExtra("putPrice", this.activity.remainingAmount);
                activity.startActivity(intent);

            } else {
                this.activity.showLoginDialog();
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is printed, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.request_failed),
                Toast.LENGTH_SHORT).show();
    }
}
