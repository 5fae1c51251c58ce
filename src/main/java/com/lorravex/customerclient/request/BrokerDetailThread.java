/*
 * Fetches one broker's detail on a background thread. run builds a GET URL from the token, broker
 * id, app version and current city, adds the caller's params, then executes the request and reads
 * the result. A 200 reply has its data object parsed into a ManagerTeacherInfo and handed to
 * ApiClient.postResult with the handler and callback fixed at construction. Any other code reaches
 * postError only when ApiClient.checkAuthorized accepts it. Anything thrown in the outer block
 * ends in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.model.ManagerTeacherInfo;

import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import org.json.JSONObject;

final class BrokerDetailThread extends Thread {
    final String brokerId;
    final Map params;
    final Handler handler;
    final Callback callback;

    BrokerDetailThread(String brokerId, Map params, Handler handler, Callback callback) {
        this.brokerId = brokerId;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The token and city are read from ApiClient when run starts, not when the thread is
        // built, so the values current at that moment are the ones sent.
        String url = "http://www.api-host.example/api/v2/broker/detail?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&broker_id=" + this.brokerId + "&version=" + ApiClient.appVersion;
        url = new StringBuilder(url).append("&city_id=" + ApiClient.getCurrentCity()).toString();
        try {
            GetRequest request = Http.getWithParams(url);
            request.addParams(this.params);
            Response response = null;
            // Execute and read failures are only printed. They leave response or result null
            // instead of leaving the method, so control still reaches the status check.
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result result = null;
            if (response != null) {
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The ternary treats a null result as code 0 for this test.
            if ((result != null ? result.code : 0) == 200) {
                // optJSONObject yields null when data is absent or is not an object, and whatever
                // it yields goes to the parser as is.
                ManagerTeacherInfo parseManagerTeacher = JsonModelParser.parseManagerTeacher(new JSONObject(result.body).optJSONObject("data"));
                ApiClient.postResult(this.handler, this.callback, parseManagerTeacher);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                // A 403 gets a fixed message. Any other accepted code becomes the prefix followed
                // by the number, so 500 gives 错误:500.
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
