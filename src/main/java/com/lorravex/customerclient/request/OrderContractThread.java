/*
 * Sends one orderNo with a fixed is_contract value of 1 in a GET, along with the access token but
 * neither version nor city, and reports through ApiClient from this background thread. A 200 body
 * is parsed into RespTrue; other codes become error text when checkAuthorized allows; exceptions
 * reaching the outer catch become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespTrue;

final class OrderContractThread extends Thread {

        final String orderNo;
        final Handler handler;
        final Callback callback;

        OrderContractThread(String orderNo, Handler handler, Callback callback) {
            this.orderNo = orderNo;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String url = "http://www.service-host.example/api/v2/order/order-contract?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&order_no=" + orderNo + "&is_contract=1" ;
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
                // 0 when execute or readResult failed, keeping that case out of the 200 branch.
                int code = 0;
                if (result != null) code = result.code;
                if (code == 200) {
                    // Empty or unparsable bodies give null, which is still posted as success.
                    RespTrue rt = JsonUtils.fromJson(RespTrue.class, result.body);
                    ApiClient.postResult(handler, callback, rt);
                }else if (ApiClient.checkAuthorized(result.code)) {
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
