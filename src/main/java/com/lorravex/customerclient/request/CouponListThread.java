/*
 * Loads one page of coupons with a GET on its own thread and delivers a parsed list through a
 * handler and callback. Most query values are read from the params map, while the token, app
 * version and current city come from ApiClient. The response is checked twice: first the HTTP
 * status, then a "code" field inside the JSON body. Only when both are 200 are the items parsed by
 * JsonModelParser.parseCoupons and posted. A body code other than 200 posts the body's message as
 * an error.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

final class CouponListThread extends Thread {
    final Callback callback;
    final Handler handler;
    final Map params;

    CouponListThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each params value is cast to String before concatenation. A key missing from the map is
        // appended as the text "null", so a map without "amount" yields "&amount=null".
        String url = "http://www.shop-api.example/api/v2/coupon/list?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID"
                + "&page=" + (String) params.get("page") + "&pagesize=" + (String) params.get("pagesize") + "&version=" + ApiClient.appVersion
                + "&city_id=" + ApiClient.getCurrentCity()
                + "&filter_status=" + (String) params.get("filter_status")
                + "&care_type=" + (String) params.get("care_type")
                + "&special_value=" + (String) params.get("special_value")
                + "&customer_id=" + (String) params.get("customer_id")
                + "&amount=" + (String) params.get("amount");
        try {
            Http.GetRequest r = Http.getWithParams(url);
            // The same map that filled the URL is also handed to addParams, so those values are
            // supplied twice.
            r.addParams(params);
            Http.Response response = null;
            Http.Result result = null;
            try {
                response = r.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLogger.verbose("GPF", result != null ? result.toString() : null);
            if (result.code == HttpURLConnection.HTTP_OK) {
                JSONObject json = new JSONObject(result.body);
                // optString returns an empty string when "code" is absent, so a body without that
                // field takes the error branch and posts its "message", which is also empty if
                // absent.
                if (json.optString("code").equals("200")) {
                    JSONObject data = json.optJSONObject("data");
                    // getJSONArray throws when "items" is missing, and that exception reaches the
                    // outer catch and becomes postFailure.
                    ArrayList<CouponsInfo> dt = JsonModelParser.parseCoupons(data.getJSONArray("items"));
                    ApiClient.postResult(handler, callback, dt);
                } else {
                    ApiClient.postError(handler, callback, json.optString("message"));
                }
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                // Status 403 uses a fixed text. Other statuses are appended to a prefix, so a 500
                // becomes "错误:500".
                if (result.code == HttpURLConnection.HTTP_FORBIDDEN) {
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(handler, callback, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
