/*
 * Sends the caller's labels string with the access token in a GET, and reports through ApiClient
 * from this background thread. Neither version nor city is sent. A 200 body is parsed into
 * PingGuType; other codes go to postError when checkAuthorized allows; exceptions reaching the
 * outer catch go to postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.PingGuType;

final class BeCareLabelsOrderThread extends Thread {

        final String labels;
        final Handler handler;
        final Callback callback;

        BeCareLabelsOrderThread(String labels, Handler handler, Callback callback) {
            this.labels = labels;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String url = "http://www.service-host.example/api/v2/order/becare-labels-order?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&labels=" + labels;
            try {
                Http.GetRequest request = Http.getWithParams(url);
                net.rentarex.Http.Response resp = null;
                try {
                    resp = request.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                net.rentarex.Http.Result result = null;
                if (resp != null)
                    try {
                        result = resp.readResult();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                // Remains 0 after a failed execute or read, so that case skips the 200 branch.
                int code = 0;
                if (result != null) code = result.code;
                if (code == 200) {
                    // Null when the body is empty or not valid for PingGuType, and that null is
                    // still posted as success.
                    PingGuType type = JsonUtils.fromJson(PingGuType.class, result.body);
                    ApiClient.postResult(handler, callback, type);
                } else if (ApiClient.checkAuthorized(result.code)){
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
