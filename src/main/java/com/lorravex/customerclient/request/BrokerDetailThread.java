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

    BrokerDetailThread(String str, Map map, Handler handler, Callback callback) {
        this.brokerId = str;
        this.params = map;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2/broker/detail?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&broker_id=" + this.brokerId + "&version=" + ApiClient.appVersion;
        str = new StringBuilder(String.valueOf(str)).append("&city_id=" + ApiClient.getCurrentCity()).toString();
        try {
            GetRequest withParams = Http.getWithParams(str);
            withParams.addParams(this.params);
            Response response = null;
            try {
                response = withParams.execute();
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
            if ((readResult != null ? readResult.code : 0) == 200) {
                ManagerTeacherInfo parseManagerTeacher = JsonModelParser.parseManagerTeacher(new JSONObject(readResult.body).optJSONObject("data"));
                ApiClient.postResult(this.handler, this.callback, parseManagerTeacher);
            } else if (ApiClient.checkAuthorized(readResult.code)) {
                String str2;
                Handler handler = this.handler;
                Callback callback = this.callback;
                if (readResult.code == 403) {
                    str2 = "密码错误";
                } else {
                    str2 = "错误:" + readResult.code;
                }
                ApiClient.postError(handler, callback, str2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
