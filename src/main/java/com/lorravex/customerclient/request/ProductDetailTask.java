/*
 * Loads product details on a background thread. run builds a GET query from the care_type entry of
 * the map, imageSize, token, version and current city, and adds the map to the request. It logs
 * the path and the reply, then parses a 200 body into HomeDetailInfo for the listener. Other codes
 * become an error message and exceptions become a failure, through ApiClient and the given
 * Handler.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

final class ProductDetailTask extends Thread {
    final Map params;
    final String imageSize;
    final Handler handler;
    final Callback listener;

    ProductDetailTask(Map params, String imageSize, Handler handler, Callback listener) {
        this.params = params;
        this.imageSize = imageSize;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // care_type is taken from params; a missing key puts the text null into the query, as does
        // a null imageSize.
        String url = "https://www.service.example/api/v2/product/detail?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID&care_type=" + params.get("care_type") + "&version=" +
                ApiClient.appVersion + "&imagesize=" + imageSize + "&city_id=" + ApiClient.getCurrentCity();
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
                // the query carries the access token, so only the path is logged
                AppLogger.debug("DDAI", url.substring(0, url.indexOf('?')));
                // With a null result this throws; the catch only prints it, so result stays null.
                AppLogger.debug("DDAI", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A code of 0 means no result, and the else branch then throws on result.code, ending
            // in postFailure.
            int code = result == null ? 0 : result.code;
            if (code == 200) {
                HomeDetailInfo rv = JsonUtils.fromJson(HomeDetailInfo.class, result.body);
                ApiClient.postResult(handler, listener, rv);
            } else {
                if (ApiClient.checkAuthorized(result.code)) {
                    // 403 gives the fixed password message; other codes follow the prefix, e.g.
                    // 错误:500.
                    String errMsg = result.code == 403 ? "密码错误" : "错误:" + result.code;
                    ApiClient.postError(handler, listener, errMsg);
                }
            }
        } catch (Exception e) {
            // A parse failure in fromJson ends here and is reported through onFailure.
            e.printStackTrace();
            ApiClient.postFailure(handler, listener);
        }
    }
}
