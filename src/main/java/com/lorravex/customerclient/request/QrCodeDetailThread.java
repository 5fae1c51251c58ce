/*
 * Sends the caller's url value, the access token and the user id from ApiClient in a GET, and
 * reports through ApiClient from this background thread. A 200 body is parsed into RespQRImage;
 * other codes become error text when checkAuthorized allows; exceptions reaching the outer catch
 * become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespQRImage;

final class QrCodeDetailThread extends Thread {

        /**
         * Sent as the url query parameter, not requested itself; the request goes to mUrl.
         */
        final String url;
        final Handler handler;
        final Callback callback;

        QrCodeDetailThread(String url, Handler handler, Callback callback) {
            this.url = url;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String mUrl = "http://www.service-host.example/api/v2/public/qrcode-detail-v2?access-token="+ApiClient.getToken()+"&user_id="+ApiClient.getUid()+"&url="+url+"&app_id=YOUR_APP_ID";
            try {
                Http.GetRequest request = Http.getWithParams(mUrl);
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
                // 0 means no result was read, which keeps that case out of the 200 branch.
                int code = 0;
                if (result != null) code = result.code;
                if (code == 200 ) {
                    // Null when the body is empty or fails to parse.
                    RespQRImage qmage = JsonUtils.fromJson(RespQRImage.class, result.body);
                    ApiClient.postResult(handler, callback, qmage);
                } else if (ApiClient.checkAuthorized(result.code)) {
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
