/*
 * Fetches update details with a GET and posts the reply mapped to UpdataInfo. Unlike most of the
 * other threads, the URL carries only the token and app id, and the params map travels as the body
 * through its toString text. A 200 yields the mapped object. Other codes go through
 * checkAuthorized, and exceptions end in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.UpdataInfo;

import java.util.Map;

 final class UpdateDetailThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;

    UpdateDetailThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Built inside the try, so an exception while reading the token is also reported
            // through postFailure.
            String url = "http://www.api-host.example/api/v2/product/update-detail?access-token="
                    + ApiClient.getToken() + "&app_id=YOUR_APP_ID";
            Http.GetRequest request = Http.getWithParams(url);
            request.setBody(params.toString());
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null result makes the code 0 here. The else-if then reads result.code and throws
            // into the outer catch.
            if ((result != null ? result.code : 0) == 200) {
                UpdataInfo updataInfo = JsonUtils.fromJson(UpdataInfo.class, result.body);
                ApiClient.postResult(handler, callback, updataInfo);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // For a 403 the message is an empty string, unlike the fixed text the other
                // threads send. Other codes get a prefix plus the number.
                ApiClient.postError(handler, callback, result.code == 403 ? "" : "错误:" + result.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }

}
