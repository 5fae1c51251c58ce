/*
 * Handles the server reply to adding a coupon by number in CouponActivity, with the reply's code
 * field choosing the outcome. Code 200 reloads the available coupons with the activity's current
 * status and confirms, 201 says the coupon was already added, and any other code shows nothing.
 * Transport failures, errors and unparsable replies all show the server-error toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class CouponAddCallback implements  Callback<Object> {
    final CouponActivity activity;

    CouponAddCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        try{
            JSONObject json = new JSONObject(data.toString());

            // optString yields an empty string when code is missing, so the equals checks below
            // never meet null.
            String code = json.optString("code");
            if (code.equals("200")) {
                //获取优惠券列表
                activity.loadAvailableCoupons(activity.availableStatus);
                Toast.makeText(activity.getApplicationContext(), "添加成功",
                        Toast.LENGTH_SHORT).show();
            } else if (code.equals("201")) {
                Toast.makeText(activity.getApplicationContext(), "优惠券已添加过，请换其它券号",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void  onError(String errMsg) {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

}
