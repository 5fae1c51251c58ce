/*
 * Loads the second home page variant with a GET to the index-v2 endpoint on its own thread and
 * reports through a handler and callback. The city id and version come from the constructor, not
 * from ApiClient. After reading, it logs the URL with the token value masked, then the result. A
 * 200 body is parsed as a whole into RespHomePageInfo and posted. Other codes go through
 * ApiClient.checkAuthorized before an error is posted, and exceptions reaching the outer catch
 * become postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespHomePageInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.net.HttpURLConnection;

final class HomePageV2Thread extends Thread {
    final Callback callback;
    final Handler handler;
    final String cityId;
    /**
     * Sent as the version query value. The caller chooses it instead of ApiClient.appVersion.
     */
    final String version;

    HomePageV2Thread(String cityId, String version, Handler handler, Callback callback) {
        this.cityId = cityId;
        this.version = version;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.shop-api.example/api/v2/product/index-v2?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID&city_id=" + cityId + "&version=" + version;
        try {
            Http.Request r = Http.get(url);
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
                // Masks the token by replacing the value after "access-token=" up to the next
                // ampersand, so "access-token=xyz&app_id" becomes "access-token=***&app_id".
                AppLogger.verbose("DDAI", url.replaceAll("access-token=[^&]*", "access-token=***"));
                // Any exception from these log lines is caught by the same block and only printed.
                AppLogger.verbose("DDAI", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((result != null ? result.code : 0) == HttpURLConnection.HTTP_OK) {
                RespHomePageInfo dt = JsonUtils.fromJson(RespHomePageInfo.class, result.body);
                ApiClient.postResult(handler, callback, dt);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == HttpURLConnection.HTTP_FORBIDDEN) {
                    // 403 gets a fixed message. Other codes are appended to a prefix, so a 404
                    // yields "错误:404".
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
