/*
 * Deletes an order by POSTing the caller's map to the sc-order del endpoint, with the token, app
 * id and version in the query. On 200 it posts the reply mapped to RespOrderNo. Other codes post
 * an error only when ApiClient.checkAuthorized accepts them, and any exception, including a null
 * result, becomes postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespOrderNo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

final class DeleteOrderTask extends Thread {

    DeleteOrderTask(Map params, Handler handler, Callback callback) {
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
        urlBuilder.append("https://www.homecare.example/api/v2/sc-order/del");
        // No city is added here, unlike the list and profile tasks. The order to delete is
        // identified only by the caller's parameters.
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        String url = urlBuilder.toString();

        try {
            Http.PostRequest request = Http.post(url);
            request.addParams(params);
            Http.Response response = null;
            // A failed send is printed, not rethrown, so the method continues with a null
            // response.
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

            // The 200 body is mapped by JsonUtils.fromJson, and that object is what the callback
            // receives.
            if (result.code == 200) {
                RespOrderNo respData = JsonUtils.fromJson(RespOrderNo.class, result.body);
                ApiClient.postResult(handler, callback, respData);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // A 403 gives a fixed message, and other accepted codes give the prefix plus the
                // code.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
