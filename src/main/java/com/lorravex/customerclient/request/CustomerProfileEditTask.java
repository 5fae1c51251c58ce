/*
 * Saves profile changes by POSTing the caller's map to the profile-edit endpoint, with the token,
 * app id, version and current city in the query. On 200 it posts the raw response body string to
 * the handler. Other outcomes follow the package pattern: an error message when
 * ApiClient.checkAuthorized accepts the code, otherwise nothing, and postFailure on any exception,
 * including a null result.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

import org.json.JSONObject;

final class CustomerProfileEditTask extends Thread {

    CustomerProfileEditTask(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    private final Map params;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/customer/profile-edit");
        // The token and city are both read when run executes.
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        urlBuilder.append("&city_id=").append(ApiClient.getCurrentCity());
        String url = urlBuilder.toString();

        try {
            Http.PostRequest request = Http.post(url);
            request.addParams(params);
            Http.Response response = null;
            try {
                // A failed send is only printed here. The null response it leaves makes result
                // null, and the code check later throws into postFailure.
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

            AppLogger.v("GPF", result != null ? result.toString() : null);

            // On 200 the handler receives the body as a String, not the parsed object. A body that
            // is not valid JSON throws JSONException here and is reported through postFailure.
            if (result.code == 200) {
                // parsed only to make sure the body is valid JSON
                JSONObject object = new JSONObject(result.body);

                ApiClient.postResult(handler, callback, result.body);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // A 403 maps to a fixed message, and other accepted codes become the prefix plus
                // the number.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
