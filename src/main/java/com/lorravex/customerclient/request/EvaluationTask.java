/*
 * Submits an evaluation on a background thread. run posts the caller's map to the evaluation-add
 * endpoint with the token, version and current city in the query. A 200 or 204 reply is reported
 * as success. Other codes become an error message and exceptions become a failure, delivered
 * through ApiClient and the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.PostRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import java.util.Map;

final class EvaluationTask extends Thread {
    final Map params;
    final Handler handler;
    final Callback listener;

    EvaluationTask(Map params, Handler handler, Callback listener) {
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The token here and the token later passed to the listener are both read when run
        // executes.
        String url = "https://www.service.example/api/v2/evaluation/add?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
        try {
            PostRequest request = Http.post(url);
            request.addParams(params);
            Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int code = result == null ? 0 : result.code;
            // On success the listener receives the current access token as its result, not
            // anything from the reply body.
            if (code == 200 || code == 204) {
                ApiClient.postResult(handler, listener, ApiClient.getToken());
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    String errMsg = result.code == 403 ? "密码错误" : "错误:" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            // Exceptions that escape the inner catches are reported through onFailure.
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
