/*
 * Handles the reply to a coupon exchange in CouponActivity. Code 200 reloads the available coupons
 * and shows the exchange-success string, and any other code shows the server's own message text.
 * Transport failures and errors show the server-error toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class CouponExchangeCallback implements Callback<Object> {
    final CouponActivity activity;

    CouponExchangeCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        try {
            JSONObject json = new JSONObject(data.toString());
            Toast toast;
            if (json.optString("code").equals("200")) {
                //获取优惠券列表
                activity.loadAvailableCoupons(activity.availableStatus);
                toast = Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.coupon_exchange_success),
                        Toast.LENGTH_SHORT);
            } else {

                // The server's message is shown as is; if it is missing, optString gives an empty
                // string and the toast is blank.
                toast = Toast.makeText(activity.getApplicationContext(), json.optString("message"),
                        Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // Unlike the other failure paths, an unparsable reply is only logged and no toast
            // appears.
            e.printStackTrace();
        }
    }

    @Override
    public void  onError(String errMsg) {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }

}
