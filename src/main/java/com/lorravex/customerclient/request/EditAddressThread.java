/*
 * Updates an address with one POST to the customer edit-address endpoint, run on its own thread,
 * and reports back through a handler and callback. The caller's params become the request
 * parameters, and ApiClient supplies the token and app version. A 200 body is parsed into BaseRsp
 * and posted as a result. Other codes pass through ApiClient.checkAuthorized before an error
 * message is posted, and exceptions reaching the outer catch become postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.util.AppLogger;

import java.net.HttpURLConnection;
import java.util.Map;

final class EditAddressThread extends Thread {
    final Callback callback;
    final Handler handler;
    final Map params;

    EditAddressThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.shop-api.example/api/v2/customer/edit-address?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion;
        try {
            Http.PostRequest r = Http.post(url);
            r.addParams(params);
            Http.Response response = null;
            Http.Result result = null;
            try {
                // A thrown exception is only printed here, so response stays null.
                response = r.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs the result text under "GPF", or null when no result exists.
            AppLogger.verbose("GPF", result != null ? result.toString() : null);
            if (result.code == HttpURLConnection.HTTP_OK) {
                BaseRsp dt = JsonUtils.fromJson(BaseRsp.class, result.body);
                ApiClient.postResult(handler, callback, dt);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                // Status 403 has a fixed text. Other codes are appended to a prefix, so a 404
                // becomes "错误:404".
                if (result.code == HttpURLConnection.HTTP_FORBIDDEN) {
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(handler, callback, errMsg);
            }
        } catch (Exception e) {
            // Also receives parse errors from JsonUtils.fromJson and reports them as a plain
            // failure.
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
