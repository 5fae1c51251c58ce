/*
 * Fetches counter details on a background thread. run builds a GET query from userType, careType,
 * amount, token, version and current city, then adds the caller's map to the request. A 200 body
 * is turned into a JSONObject for the listener. Other codes become an error message and exceptions
 * become a failure, delivered through ApiClient and the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import java.util.Map;

import org.json.JSONObject;

final class CounterDetailTask extends Thread {
    final String userType;
    final String careType;
    final String amount;
    final Map params;
    final Handler handler;
    final Callback listener;

    CounterDetailTask(String userType, String careType, String amount, Map params, Handler handler, Callback listener) {
        this.userType = userType;
        this.careType = careType;
        this.amount = amount;
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // userType, careType and amount go into the query exactly as passed, so null values appear
        // as the text null.
        String url = "https://www.service.example/api/v2/counter/detail?" +
                "access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&user_type=" + userType +
                "&care_type=" + careType + "&amount=" + amount +
                "&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
        try {
            GetRequest request = Http.getWithParams(url);
            request.addParams(params);
            Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result result = null;
            try {
                // There is no null check here: if execute failed, response is null, this call
                // throws, and the inner catch leaves result null.
                result = response.readResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No result gives code 0, and the else branch then throws on result.code, so the outer
            // catch posts a failure.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                // A body that is not a JSON object throws JSONException, which the outer catch
                // turns into onFailure.
                JSONObject jObj = new JSONObject(result.body);
                ApiClient.postResult(handler, listener, jObj);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    // 403 maps to the fixed password message; other codes follow the prefix, so
                    // 404 gives 错误:404.
                    String errMsg = result.code == 403 ? "密码错误" : "错误:" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
