/*
 * Sends user feedback on a background thread. run posts a form with the message and a fixed type
 * to the feedback endpoint, with the token, version and current city in the query. A 200 or 204
 * reply reports ApiClient's shared success value. Other codes become an error message and
 * exceptions become a failure, routed through the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.PostRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import java.util.HashMap;
import java.util.Map;

final class FeedbackTask extends Thread {
    final String message;
    final Handler handler;
    final Callback listener;

    FeedbackTask(String message, Handler handler, Callback listener) {
        this.message = message;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The form carries the caller's message plus type fixed at 1; a null message is stored as
        // a null value.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("message", message);
            params.put("type", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://www.service.example/api/v2/feedback/add?access-token=" + ApiClient.getToken() +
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
            // No body is read on success, so 204 is treated the same as 200.
            if (code == 200 || code == 204) {
                ApiClient.postResult(handler, listener, ApiClient.SUCCESS_RESULT);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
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
