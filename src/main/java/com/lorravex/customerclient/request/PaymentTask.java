/*
 * Starts a payment by POSTing the caller's order parameters to one of two payment endpoints chosen
 * by payType. Each URL carries the token, app id, version and current city. The 200 reply is
 * parsed into a JSONObject and posted whole, so the callback extracts the fields it needs. Other
 * codes post an error only when ApiClient.checkAuthorized accepts them, and any exception,
 * including a null result after a failed send, becomes postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

import org.json.JSONObject;

final class PaymentTask extends Thread {

    PaymentTask(String payType, Map params, Handler handler, Callback callback) {
        this.payType = payType;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    private final String payType;
    private final Map params;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        // This default endpoint is used for every payType other than "2".
        urlBuilder.append("https://www.homecare.example/api/v2/wxpay/payment");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        urlBuilder.append("&city_id=").append(ApiClient.getCurrentCity());
        // The default URL is built first and replaced entirely when payType matches. The equals
        // check runs before the try block, so a null payType would throw out of run without
        // posting any callback. payType must therefore be non-null and match "2" exactly to switch
        // endpoints.
        String url = urlBuilder.toString();

        // pay type "2" goes through the Alipay endpoint instead
        if(payType.equals("2")) {
            StringBuilder alipayBuilder = new StringBuilder();
            // The host and path are appended separately, but the query fields match the default
            // URL, so only the path differs between the two requests.
            alipayBuilder.append("https://www.homecare.example").append("/api/v2/alipay/payment");
            alipayBuilder.append("?access-token=").append(ApiClient.getToken());
            alipayBuilder.append("&app_id=YOUR_APP_ID");
            alipayBuilder.append("&version=").append(ApiClient.appVersion);
            alipayBuilder.append("&city_id=").append(ApiClient.getCurrentCity());
            url = alipayBuilder.toString();
        }

        try {
            Http.PostRequest request = Http.post(url);
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogger.v("Gpf", result != null ? result.toString() : null);

            // The whole body becomes a JSONObject. A non-JSON body throws JSONException and is
            // reported through postFailure.
            if (result.code == 200) {
                JSONObject object = new JSONObject(result.body);

                ApiClient.postResult(handler, callback, object);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
