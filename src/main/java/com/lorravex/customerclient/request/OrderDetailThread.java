/*
 * Fetches one order's details with a GET on its own thread and reports through a handler and
 * callback. The order number is read from the params map into the URL, and the city comes from
 * ApiClient.getCurrentCity. The map's text form is also set as the request body. A 200 body is
 * parsed into OrderDetailInfo and posted as a result. Other codes go through
 * ApiClient.checkAuthorized before an error is posted, and exceptions caught by the outer block
 * become postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.OrderDetailInfo;

import java.net.HttpURLConnection;
import java.util.Map;

final class OrderDetailThread extends Thread {
    final Callback callback;
    final Handler handler;
    final Map params;

    OrderDetailThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The "order_no" value is cast to String. If the key is absent, the concatenation appends
        // the text "null".
        String url = "http://www.shop-api.example/api/v2/order/detail?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID&order_no=" + (String) params.get("order_no")
                + "&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
        try {
            Http.GetRequest r = Http.getWithParams(url);
            // The body is the map's toString output, not form-encoded parameters.
            r.setBody(params.toString());
            Http.Response response = null;
            Http.Result result = null;
            try {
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
            // A missing result counts as code 0, so only a response that was actually read with
            // status 200 is parsed.
            if ((result != null ? result.code : 0) == HttpURLConnection.HTTP_OK) {
                OrderDetailInfo dt = JsonUtils.fromJson(OrderDetailInfo.class, result.body);
                ApiClient.postResult(handler, callback, dt);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == HttpURLConnection.HTTP_FORBIDDEN) {
                    // Status 403 gets a fixed text. Other codes get a prefix, so a 500 becomes
                    // "错误:500".
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(handler, callback, errMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
