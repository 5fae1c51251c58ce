/*
 * Submits an order on a background thread once the caller starts it. run posts the caller's
 * parameter map to the order-add endpoint, with the token and app version in the query. It reads
 * the reply and hands the outcome to the listener through ApiClient and the given Handler. A 200
 * reply is parsed into RespOrderNo and delivered as a result, other codes become an error message,
 * and exceptions end in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.PostRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

final class AddOrderTask extends Thread {
    final Map params;
    final Handler handler;
    final Callback listener;

    AddOrderTask(Map params, Handler handler, Callback listener) {
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The token is read when run starts, not when the task is built, and user_type is fixed at
        // 1 for this call.
        String url = "https://www.service.example/api/v2/sc-order/add?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&user_type=1&version=" + ApiClient.appVersion;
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

            // The reply is logged before its code is checked, so failed replies are logged too;
            // with no result the logged text is null.
            AppLogger.debug("DDAI", result == null ? null : result.toString());

            // A code of 0 means no result was read; it takes the else branch, where reading
            // result.code throws, so the outer catch posts a failure rather than an error.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                RespOrderNo rv = JsonUtils.fromJson(RespOrderNo.class, result.body);
                ApiClient.postResult(handler, listener, rv);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    // 403 gives the fixed password message; any other code follows the prefix, so
                    // 500 gives 错误:500.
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
