/*
 * Loads the favorite caregiver list with a GET. The query carries the token, app id, version and
 * current city, and the caller's map is added through addParams. The reply's data.items array is
 * converted by JsonModelParser.parseNurses into a List<NurseInfo> and posted to the handler.
 * Printed network errors leave result null, which ends in postFailure, and non-200 codes post an
 * error only when ApiClient.checkAuthorized accepts them.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.NurseInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class CaregiverListTask extends Thread {

    CaregiverListTask(Map params, Handler handler, Callback callback) {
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
        urlBuilder.append("https://www.homecare.example/api/v2/favorite/caregiver-list");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        // The city is read from ApiClient.getCurrentCity at run time, not when the task is
        // constructed.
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

            // A 204 takes the same path as a 200, so its body must still be JSON containing
            // data.items. An empty or different body throws and is reported as postFailure, not as
            // an empty list.
            if (result.code == 200 || result.code == 204) {
                JSONObject jObject = new JSONObject(result.body);
                // optJSONObject yields null when data is missing, so the getJSONArray call below
                // would throw NullPointerException and reach the outer catch.
                JSONObject jData = jObject.optJSONObject("data");
                List<NurseInfo> nurses = new ArrayList<NurseInfo>();
                // getJSONArray throws JSONException if items is missing or is not an array.
                JSONArray jsonArray = jData.getJSONArray("items");
                nurses = JsonModelParser.parseNurses(jsonArray);
                ApiClient.postResult(handler, callback, nurses);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
