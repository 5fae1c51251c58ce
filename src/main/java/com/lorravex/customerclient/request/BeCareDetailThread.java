/*
 * Fetches the detail for one becareId with a GET carrying token, version and current city, and
 * reports through ApiClient from this background thread. A 200 body is parsed into BePersonDetail;
 * other codes become error text when checkAuthorized allows; exceptions reaching the outer catch
 * become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.BePersonDetail;

final class BeCareDetailThread extends Thread {

        final String becareId;
        final Handler handler;
        final Callback callback;

        BeCareDetailThread(String becareId, Handler handler, Callback callback) {
            this.becareId = becareId;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String url = "http://www.service-host.example/api/v2/customer/becare-detail?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&becare_id=" + becareId + "&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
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
                // 0 stands for no result read, which keeps failed calls out of the success branch.
                int code = 0;
                if (result != null) code = result.code;
                if (code == 200) {
                    // fromJson yields null for an empty body or a parse error, so a success can
                    // carry null.
                    BePersonDetail bePerson = JsonUtils.fromJson(BePersonDetail.class, result.body);
                    ApiClient.postResult(handler, callback, bePerson);
                } else if (ApiClient.checkAuthorized(result.code)){
                    // A 403 gets its fixed message; any other code, say 500, gets the prefix with
                    // ":500" appended.
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
