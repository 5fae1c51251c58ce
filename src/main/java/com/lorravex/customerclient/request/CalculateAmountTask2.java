/*
 * Asks the server to calculate an order amount on a background thread. run puts the caller's
 * params string and couponId into a GET query with the token and app version, then executes it. A
 * 200 body is parsed into RespSCCalculate for the listener. Other codes become an error message
 * and exceptions go to postFailure, all delivered through ApiClient with the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import com.lorravex.customerclient.model.response.RespSCCalculate;

final class CalculateAmountTask2 extends Thread {
    final String params;
    final String couponId;
    final Handler handler;
    final Callback listener;

    CalculateAmountTask2(String params, String couponId, Handler handler, Callback listener) {
        this.params = params;
        this.couponId = couponId;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // params and couponId are concatenated as given; a null couponId becomes the text null in
        // the query.
        String url = "https://www.service.example/api/v2/sc-order/calculate-amount?access-token=" + ApiClient.getToken() +
                "&params=" + params + "&coupon_id=" + couponId +
                "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion;
        try {
            GetRequest request = Http.getWithParams(url);
            Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no result the code is 0, and the else branch then throws on result.code, which
            // ends in postFailure.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                RespSCCalculate rv = JsonUtils.fromJson(RespSCCalculate.class, result.body);
                ApiClient.postResult(handler, listener, rv);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    // This message has no colon after the prefix, so code 500 yields 错误500.
                    String errMsg = result.code == 403 ? "密码错误" : "错误" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
