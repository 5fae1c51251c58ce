package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.model.NurseStoreDetailInfo;

import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class NurseDetailThread extends Thread {
    final String caregiverId;
    final String tag;
    final String finalFlag;
    final Map params;
    final Handler handler;
    final Callback callback;

    NurseDetailThread(String str, String str2, String str3, Map map, Handler handler, Callback callback) {
        this.caregiverId = str;
        this.tag = str2;
        this.finalFlag = str3;
        this.params = map;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2/caregiver/detail?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID" + "&caregiver_id=" + this.caregiverId + "&tag=" + this.tag + "&final=" + this.finalFlag + "&format=key&version=" + ApiClient.appVersion;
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
                NurseStoreDetailInfo madeJSONToNurseStoreDetail = JsonUtils.fromJson(NurseStoreDetailInfo.class, readResult.body);
                ApiClient.postResult(this.handler, this.callback, madeJSONToNurseStoreDetail);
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
