/*
 * Handles the account-summary response for MeFragment. On code 200 it copies the point count,
 * coupon count and balance into the fragment's fields and posts message 230, so MeHandler writes
 * them to the views. On 4000001 it resets the login text and posts 234.
 */
package com.lorravex.customerclient.fragment;

import android.os.Message;

import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class AccountInfoCallback implements Callback<Object> {

    private final MeFragment fragment;

    AccountInfoCallback(MeFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject json = (JSONObject) data;
        if (json.optString("code").equals("200")) { //获取成功
            JSONObject jsonObject = json.optJSONObject("data");
            Message msg = new Message();

            // optInt yields 0 when point_count is missing or not numeric, so the text becomes "0".
            fragment.pointCount = jsonObject.optInt("point_count") + "";
            fragment.couponCount = jsonObject.optString("coupon_count");
            fragment.balance = jsonObject.optString("balance");
            msg.what = 230;
            fragment.handler.sendMessage(msg);
        } else if (json.optString("code").equals("4000001")) {
            // 未登陆
            fragment.loginText.setText("立即登录");
            Message msg = new Message();
            msg.what = 234;
            fragment.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String err) {
    }

}
