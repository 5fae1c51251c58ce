/*
 * Fetches one page of messages for the current city and posts them as a list of MessageInfo. page
 * and pagesize are read from params into the query, and the whole map is also given to addParams.
 * A 200 body is parsed with org.json down to data.items, and that array is turned into the list by
 * JsonModelParser.parseMessages. The result is logged under GPF. Non-200 codes go through
 * checkAuthorized, and every exception ends in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.MessageInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

 final class MessageListThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;


    MessageListThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Values come from params.get, so a missing key puts the text null into the URL.
        String url = "http://www.api-host.example/api/v2/message/list?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID" + "&page=" + params.get("page") +
                "&pagesize=" + params.get("pagesize") + "&version=" + ApiClient.appVersion+ "&city_id=" + ApiClient.getCurrentCity();

        try {
            Http.GetRequest request = Http.getWithParams(url);
            // The same map is handed to addParams after page and pagesize were already written
            // into the URL.
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Http.Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Logged before the code check, so a null result is logged as null and then throws
            // below.
            AppLogger.verbose("GPF", result != null ? result.toString() : null);
            if (result.code == 200) {
                JSONObject data=new JSONObject(result.body);
                // optJSONObject returns null when data is missing, and getJSONArray throws when
                // items is missing. In either case the outer catch posts a failure instead of a
                // list.
                JSONObject jsonObject=data.optJSONObject("data");
                JSONArray array=jsonObject.getJSONArray("items");
                ArrayList<MessageInfo> messageInfoList= JsonModelParser.parseMessages(array);
                ApiClient.postResult(handler, callback, messageInfoList);

            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }
}
