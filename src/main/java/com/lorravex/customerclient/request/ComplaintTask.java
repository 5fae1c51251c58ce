/*
 * Sends a complaint about an order on a background thread. run builds a form map from the content
 * and order number and posts it with token, version and current city in the query. A 200 or 204
 * reply reports the shared success value. Other codes become an error message and exceptions
 * become a failure, all routed through ApiClient and the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.PostRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import java.util.HashMap;
import java.util.Map;

final class ComplaintTask extends Thread {
    final String content;
    final String orderNo;
    final Handler handler;
    final Callback listener;

    ComplaintTask(String content, String orderNo, Handler handler, Callback listener) {
        this.content = content;
        this.orderNo = orderNo;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // content and order_no become the form fields; a null argument is stored as a null value,
        // since HashMap accepts nulls.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("content", content);
            params.put("order_no", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The city comes from ApiClient at run time, so it reflects the city current when the
        // thread runs.
        String url = "https://www.service.example/api/v2/complaint/add?access-token=" + ApiClient.getToken() +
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
            // 204 counts as success because no body is parsed; the listener gets
            // ApiClient.SUCCESS_RESULT rather than reply data.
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
            // Any unexpected exception after the request is built ends in onFailure.
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
