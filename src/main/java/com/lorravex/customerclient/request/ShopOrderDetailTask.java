/*
 * Fetches one shop order's details on a background thread. run puts the order_no entry of the map
 * into a GET query with token and version, and sets the map's text as the request body. A 200
 * reply is parsed into RespShopCartDetail for the listener. Other codes become an error message
 * and exceptions become a failure, delivered through ApiClient and the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import com.lorravex.customerclient.model.response.RespShopCartDetail;

import java.util.Map;

final class ShopOrderDetailTask extends Thread {
    final Map params;
    final Handler handler;
    final Callback listener;

    ShopOrderDetailTask(Map params, Handler handler, Callback listener) {
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // order_no is read from params; without that key the query carries the text null.
        String url = "https://www.service.example/api/v2/sc-order/detail?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&order_no=" + params.get("order_no") + "&version=" + ApiClient.appVersion;
        try {
            GetRequest request = Http.getWithParams(url);
            // The body is the map's toString text, so a standard one-entry map gives
            // {order_no=A1}, not form fields.
            request.setBody(params.toString());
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
            // No result means code 0, and reading result.code in the else branch then throws,
            // reaching postFailure.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                RespShopCartDetail rv = JsonUtils.fromJson(RespShopCartDetail.class, result.body);
                ApiClient.postResult(handler, listener, rv);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    // Only codes accepted by checkAuthorized produce an error callback; others
                    // leave the listener without one.
                    String errMsg = result.code == 403 ? "密码错误" : "错误:" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            // A parse failure in fromJson lands here and is reported through onFailure.
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
