/*
 * Turns the server's WeChat pay order reply into a PayReq and sends it through the activity's
 * wxApi. The reply is parsed as JSON, and only a "Req_code" of "200" builds the request from its
 * appid, partnerid, prepayid, nonce_str, timestamp and sigin fields. Every failure path shows the
 * same reflect_error toast.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

class WechatPayCallback implements Callback<Object> {
    final OrderPayActivity activity;

    WechatPayCallback(OrderPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.reflect_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object s) {
        String response = s.toString();
        JSONObject jInfo = null;
        try {
            // Invalid JSON is caught and leaves jInfo null, which falls through to the error toast
            // below.
            jInfo = new JSONObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // optString returns an empty string for a missing key, so an absent Req_code takes the
        // error branch instead of throwing.
        if (jInfo != null && jInfo.optString("Req_code").equals("200")) {
            PayReq request = new PayReq();
            request.appId = jInfo.optString("appid");
            request.partnerId = jInfo.optString("partnerid");
            request.prepayId = jInfo.optString("prepayid");
            request.nonceStr = jInfo.optString("nonce_str");
            request.timeStamp = jInfo.optString("timestamp");
            request.packageValue = "Sign=WXPay";
            request.sign = jInfo.optString("sigin");
            request.extData = "app data";
            activity.wxApi.registerApp("YOUR_WECHAT_APP_ID");
            activity.wxApi.sendReq(request);

        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.reflect_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity, activity.getResources().getString(R.string.reflect_error), Toast.LENGTH_SHORT).show();
    }
}
