/*
 * Fetches one page of news for the current city and posts either the data object or the server's
 * code string. The query is built from page, pagesize and the optional category and is_show values
 * in params, and the map's toString text is also sent as the body. A 200 reply with code 4000001
 * forwards that string; any other 200 forwards the data object. Other codes go through
 * checkAuthorized, and exceptions inside the try become postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import java.util.Map;

import org.json.JSONObject;

 final class NewsListThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;

    NewsListThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2/news/list?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID&"
                + "city_id=" + ApiClient.getCurrentCity() + "&page=" + params.get("page") + "&pagesize=" + params.get("pagesize");
        // params must hold String values under category and is_show. These checks run before the
        // try, so a missing key or a non-String value throws out of run without any callback being
        // posted.
        if (((String) params.get("category")).length() > 0) {
            // An empty category leaves the parameter out; a category of 3 appends &category=3.
            // is_show below follows the same rule.
            url += "&category=" + params.get("category");
        }
        if (((String) params.get("is_show")).length() > 0) {
            url += "&is_show=" + params.get("is_show");
        }
        try {
            Http.GetRequest request = Http.getWithParams(url);

            // The body repeats the whole map as its toString text, in addition to the values
            // already placed in the URL.
            request.setBody(params.toString());
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null result makes the code 0 here, and the else-if then throws on result.code into
            // the outer catch.
            if ((result != null ? result.code : 0) == 200) {
                JSONObject jObj = new JSONObject(result.body);
                // optString yields an empty string when code is missing, so equals is given a
                // non-null value.
                if (jObj.optString("code").equals("4000001")) {
                    // the server's code is handed on as is instead of data
                    ApiClient.postResult(handler, callback, "4000001");
                } else {
                    // optJSONObject returns null if data is absent or is not an object, and the
                    // callback receives that null.
                    JSONObject data = jObj.optJSONObject("data");
                    ApiClient.postResult(handler, callback, data);
                }


            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }

}
