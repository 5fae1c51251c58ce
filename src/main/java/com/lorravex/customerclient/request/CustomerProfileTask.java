/*
 * Reads the customer's profile with a POST to profile-detail, carrying the token, app id, version
 * and current city in the query and the caller's map as parameters. On 200 the body string goes to
 * the handler unparsed, so decoding is left to the callback.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

 /**
  * Holds one request's inputs in final fields. As with any Thread, an instance can be started only
  * once.
  */
 final class CustomerProfileTask extends Thread {
    CustomerProfileTask(Map params, Handler handler, Callback callback) {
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
        urlBuilder.append("https://www.homecare.example/api/v2/customer/profile-detail");
        // The token is read at run time, so the request uses whatever token ApiClient holds when
        // the thread starts executing.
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

            // The body is not parsed or checked here, so even a non-JSON 200 body reaches
            // postResult.
            if (result.code == 200) {
                ApiClient.postResult(handler, callback, result.body);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // Non-200 codes produce an error only when ApiClient.checkAuthorized accepts them.
                // A null result throws on result.code and ends in postFailure.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
