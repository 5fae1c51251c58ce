/*
 * Sends care_type and labels from params in a GET that also carries token, version and current
 * city, and reports through ApiClient from this background thread. A 200 body is parsed into
 * ProductGradeInfo; other codes become error text when checkAuthorized allows; exceptions reaching
 * the outer catch become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.ProductGradeInfo;

import java.util.Map;

final class OrderGradeThread extends Thread {

        /**
         * Must hold care_type and labels for the query string; a missing key is concatenated as
         * the text null, e.g. care_type=null.
         */
        final Map params;
        final Handler handler;
        final Callback callback;

        OrderGradeThread(Map params, Handler handler, Callback callback) {
            this.params = params;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {

            String url = "http://www.service-host.example/api/v2/order/order-grade?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&care_type=" + params.get("care_type") + "&labels=" + params.get("labels") + "&version=" + ApiClient.appVersion + "&city_id="+ApiClient.getCurrentCity();
            try {
                Http.GetRequest request = Http.getWithParams(url);
                // The whole map is also handed to addParams, so its entries go to the request as
                // well as the two values already in the URL.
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
                // 0 marks that nothing was read.
                int code = 0;
                if (result != null) code = result.code;
                if(code == 200){
                    ProductGradeInfo productInfo = JsonUtils.fromJson(ProductGradeInfo.class, result.body);
                    ApiClient.postResult(handler, callback, productInfo);
                }else if(ApiClient.checkAuthorized(result.code)){
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
