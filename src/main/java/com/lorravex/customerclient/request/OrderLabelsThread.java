/*
 * Fetches TypeProduct for one care type with a GET whose query holds only care_type, with no
 * token, app id, version or city, and reports through ApiClient from this background thread. A 200
 * body is parsed and posted as success; other codes become error text when checkAuthorized allows;
 * exceptions reaching the outer catch become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.TypeProduct;

final class OrderLabelsThread extends Thread {

        final String careType;
        final Handler handler;
        final Callback callback;

        OrderLabelsThread(String careType, Handler handler, Callback callback) {
            this.careType = careType;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String url = "http://www.service-host.example/api/v2/order/order-labels?care_type=" + careType;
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
                // Stays 0 if execute or readResult failed, so that path skips success.
                int code = 0;
                if (result != null) code = result.code;
                if(code == 200){
                    // fromJson gives null for an empty or unparsable body, and that null is posted
                    // as success.
                    TypeProduct product = JsonUtils.fromJson(TypeProduct.class, result.body);
                    ApiClient.postResult(handler, callback, product);
                }else if(ApiClient.checkAuthorized(result.code)){
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
