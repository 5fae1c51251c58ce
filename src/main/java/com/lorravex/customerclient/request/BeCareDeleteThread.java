/*
 * Sends a POST with the caller's params, putting token, app version and current city in the query
 * string, and hands the outcome to ApiClient from this background thread. A 200 forwards the raw
 * body, unparsed, to the callback; other codes become error messages; exceptions reaching the
 * outer catch become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import java.util.Map;

final class BeCareDeleteThread extends Thread {

        final Map params;
        final Handler handler;
        final Callback callback;

        BeCareDeleteThread(Map params, Handler handler, Callback callback) {
            this.params = params;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {

            String url = "http://www.service-host.example/api/v2/customer/becare-del?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
            try {
                Http.PostRequest request = Http.post(url);
                request.addParams(params);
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
                // Stays 0 when execute or readResult failed, so only a real 200 reaches the
                // success branch.
                int code = 0;
                if (result != null) code = result.code;
                if (code == 200) {
                    ApiClient.postResult(handler, callback, result.body);
                } else if (ApiClient.checkAuthorized(result.code)){
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
