/*
 * Registers a user with a POST and, on success, stores the returned session. run sends the JSON
 * body both as the request body and as individual params, then reads the result. A reply counts as
 * success only when the HTTP code and the JSON code field are both 200. In that case the access
 * token, user id and customer id go into ApiClient, the user id and image into AppUtils, the
 * analytics sign-in runs, and ApiClient.token is posted. Other outcomes post an error message or,
 * on exception, postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.util.AppLogger;

import com.umeng.analytics.MobclickAgent;

import net.rentarex.Http;
import net.rentarex.Http.PostRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

import org.json.JSONObject;

final class RegisterThread extends Thread {
    final JSONObject body;
    final Handler handler;
    final Callback callback;

    RegisterThread(JSONObject body, Handler handler, Callback callback) {
        this.body = body;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // app_id is carried in the URL query and again as a param copied from the body.
            PostRequest post = Http.post(new StringBuilder("http://www.api-host.example/api/v2/auth/register").append("?app_id=YOUR_APP_ID").toString());
            post.setBody(this.body.toString());
            // optString turns a missing body field into an empty string, so each of these params
            // is always added.
            post.addParam("phone_number", this.body.optString("phone_number"));
            post.addParam("verify_code", this.body.optString("verify_code"));
            post.addParam("app_id", this.body.optString("app_id"));
            post.addParam("user_type", this.body.optString("user_type"));
            post.addParam("device_token", this.body.optString("device_token"));
            // The version and city come from ApiClient, not from the body.
            post.addParam("version", ApiClient.appVersion);
            post.addParam("city_id", ApiClient.getCurrentCity());
            Response response = null;
            try {
                response = post.execute();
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
            // The read result is logged, or null when none was read, before the status test.
            AppLogger.verbose("DDAI", result != null ? result.toString() : null);
            if (result.code == 200) {
                JSONObject json = new JSONObject(result.body);
                // HTTP 200 is not enough. The JSON code field must also read "200", and otherwise
                // the server's message field is posted as the error.
                if (json.optString("code").equals("200")) {
                    JSONObject data = json.optJSONObject("data");
                    // The session values are stored before the analytics sign-in and before
                    // postResult, so by the time the result is posted ApiClient and AppUtils
                    // already hold the new login.
                    ApiClient.setToken(data.optString("access_token"));
                    ApiClient.setUid(data.optString("user_id"));
                    ApiClient.setCustomerId(data.optString("customer_id"));
                    AppUtils.loginUserId = data.optString("user_id");
                    try {
                        // An analytics failure is printed and ignored, so it cannot stop the login
                        // from completing.
                        MobclickAgent.onProfileSignIn(AppUtils.loginUserId);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    AppUtils.loginImage = data.optString("image");
                    ApiClient.setLoginImage(AppUtils.loginImage);
                    // The posted value is the static ApiClient.token field, not the access_token
                    // string read from the response.
                    ApiClient.postResult(this.handler, this.callback, ApiClient.token);
                    return;
                }
                ApiClient.postError(this.handler, this.callback, json.optString("message"));
                return;
            }
            // This is reached only when the HTTP code is not 200. A code that checkAuthorized
            // rejects posts nothing.
            if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
