/*
 * Loads a page of shop orders on a background thread. run copies filter_status, page and pagesize
 * from the map into a GET query with token and version, and adds the map to the request. A 200
 * body is parsed into RespShopOrderItem for the listener. Other codes become an error message and
 * exceptions become a failure, through ApiClient and the given Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import com.lorravex.customerclient.model.response.RespShopOrderItem;

import java.util.Map;

final class ShopOrderListTask extends Thread {
    final Map params;
    final Handler handler;
    final Callback listener;

    ShopOrderListTask(Map params, Handler handler, Callback listener) {
        this.params = params;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Each value comes from params by key; a missing key puts the text null in the query, e.g.
        // page=null.
        String url = "https://www.service.example/api/v2/sc-order/list?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&filter_status=" + params.get("filter_status") + "&page=" +
                params.get("page") + "&pagesize=" + params.get("pagesize") + "&version=" + ApiClient.appVersion;
        try {
            GetRequest request = Http.getWithParams(url);
            request.addParams(params);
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
            // A code of 0 means nothing was read, and the else branch then throws on result.code,
            // so the outer catch posts a failure.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                RespShopOrderItem rv = JsonUtils.fromJson(RespShopOrderItem.class, result.body);
                ApiClient.postResult(handler, listener, rv);
            } else {
                // 调用接口失败
                if (ApiClient.checkAuthorized(result.code)) {
                    // 403 gives the fixed password message; any other code follows the prefix, so
                    // 500 gives 错误:500.
                    String errMsg = result.code == 403 ? "密码错误" : "错误:" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
