package com.lorravex.customerclient.request;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class PersonSearchThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;

    PersonSearchThread(Map map, Handler handler, Callback callback) {
        this.params = map;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2/search/person-list?&app_id=YOUR_APP_ID&filter_name=" + URLEncoder.encode((String) this.params.get("filter_name")) + "&person_type=" + ((String) this.params.get("person_type")) + "&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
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
                ApiClient.postResult(this.handler, this.callback, readResult.body);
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
