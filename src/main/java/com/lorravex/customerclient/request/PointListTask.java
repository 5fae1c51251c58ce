/*
 * Fetches one page of the point list with a GET. The query carries the token, app id, page,
 * pagesize, version and current city, and the map is also passed to addParams. On 200 only the
 * reply's data object is posted to the handler. A null result is tested safely in the first branch
 * but still throws in the second, so it ends in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

import org.json.JSONObject;

final class PointListTask extends Thread {

    PointListTask(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    private final Map params;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/point/list");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        // page and pagesize are copied out of the map unencoded. A missing key appends the text
        // null, so a map without page gives &page=null.
        urlBuilder.append("&page=").append(params.get("page"));
        urlBuilder.append("&pagesize=").append(params.get("pagesize"));
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        urlBuilder.append("&city_id=").append(ApiClient.getCurrentCity());
        String url = urlBuilder.toString();
        // The URL is logged, including the token, before the request is sent.
        AppLogger.v("JFURL:", url);

        try {
            Http.GetRequest request = Http.getWithParams(url);
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result is mapped to code 0, so this test cannot throw. It then falls to the
            // else-if, where result.code throws NullPointerException and the outer catch posts
            // postFailure.
            if ((result != null ? result.code : 0) == 200) {
                JSONObject jObject = new JSONObject(result.body);
                JSONObject jData = jObject.optJSONObject("data");

                // Only data is passed on, not the whole body. If data is missing, optJSONObject
                // returns null and null is what postResult receives.
                ApiClient.postResult(handler, callback, jData);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
