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

    RegisterThread(JSONObject jSONObject, Handler handler, Callback callback) {
        this.body = jSONObject;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            PostRequest post = Http.post(new StringBuilder(String.valueOf("http://www.api-host.example/api/v2/auth/register")).append("?app_id=YOUR_APP_ID").toString());
            post.setBody(this.body.toString());
            post.addParam("phone_number", this.body.optString("phone_number"));
            post.addParam("verify_code", this.body.optString("verify_code"));
            post.addParam("app_id", this.body.optString("app_id"));
            post.addParam("user_type", this.body.optString("user_type"));
            post.addParam("device_token", this.body.optString("device_token"));
            post.addParam("version", ApiClient.appVersion);
            post.addParam("city_id", ApiClient.getCurrentCity());
            Response response = null;
            try {
                response = post.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result readResult = null;
            if (response != null) {
                try {
                    readResult = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppLogger.verbose("DDAI", readResult != null ? readResult.toString() : null);
            if (readResult.code == 200) {
                JSONObject jSONObject = new JSONObject(readResult.body);
                if (jSONObject.optString("code").equals("200")) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    ApiClient.setToken(optJSONObject.optString("access_token"));
                    ApiClient.setUid(optJSONObject.optString("user_id"));
                    ApiClient.setCustomerId(optJSONObject.optString("customer_id"));
                    AppUtils.userPhone = optJSONObject.optString("user_id");
                    try {
                        MobclickAgent.onProfileSignIn(AppUtils.userPhone);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    AppUtils.placeholder = optJSONObject.optString("image");
                    ApiClient.setLoginImage(AppUtils.placeholder);
                    ApiClient.postResult(this.handler, this.callback, ApiClient.token);
                    return;
                }
                ApiClient.postError(this.handler, this.callback, jSONObject.optString("message"));
                return;
            }
            if (ApiClient.checkAuthorized(readResult.code)) {
                String str;
                Handler handler = this.handler;
                Callback callback = this.callback;
                if (readResult.code == 403) {
                    str = "密码错误";
                } else {
                    str = "错误:" + readResult.code;
                }
                ApiClient.postError(handler, callback, str);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
