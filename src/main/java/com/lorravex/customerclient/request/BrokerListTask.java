/*
 * Loads the favorite broker list with a GET. The query carries the token, app id, version and
 * current city, and the caller's map is added through addParams. The JSON body is walked down to
 * data.items, which JsonModelParser.parseControlTeachers turns into a List<ControlTeacherInfo>
 * posted to the handler. Network and read errors are printed and leave result null, and that later
 * ends in postFailure through the outer catch.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.ControlTeacherInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class BrokerListTask extends Thread {

    BrokerListTask(Map params, Handler handler, Callback callback) {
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
        urlBuilder.append("https://www.homecare.example/api/v2/favorite/broker-list");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        // The city comes from ApiClient.getCurrentCity when the thread runs, so the list follows
        // whichever city is current at that moment.
        urlBuilder.append("&city_id=").append(ApiClient.getCurrentCity());

        String url = urlBuilder.toString();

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

            AppLogger.v("GPF", result != null ? result.toString() : null);

            // A 204 is handled the same as a 200. Its body must therefore still parse as JSON that
            // holds data.items, or parsing throws and postFailure is sent instead of an empty
            // list.
            if (result.code == 200 || result.code == 204) {
                // optJSONObject returns null when data is absent, which makes getJSONArray throw
                // NullPointerException. A missing items key makes getJSONArray throw
                // JSONException. Both cases end in the outer catch.
                List<ControlTeacherInfo> lt = JsonModelParser.parseControlTeachers(new JSONObject(result.body).optJSONObject("data").getJSONArray("items"));

                ApiClient.postResult(handler, callback, lt);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
