/*
 * Fetches one caregiver's detail on a background thread. run builds a GET URL from the token,
 * caregiver id, tag, final flag, the fixed format=key, the version and the current city, then adds
 * the caller's params. A 200 body is mapped onto NurseStoreDetailInfo and posted through ApiClient
 * to the stored handler and callback. Other codes are posted as error messages only when
 * checkAuthorized accepts them, and exceptions in the request block end in postFailure.
 */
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

    NurseDetailThread(String caregiverId, String tag, String finalFlag, Map params, Handler handler, Callback callback) {
        this.caregiverId = caregiverId;
        this.tag = tag;
        this.finalFlag = finalFlag;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // format=key is sent with every request. tag and finalFlag come from the caller and are
        // appended unencoded.
        String url = "http://www.api-host.example/api/v2/caregiver/detail?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID" + "&caregiver_id=" + this.caregiverId + "&tag=" + this.tag + "&final=" + this.finalFlag + "&format=key&version=" + ApiClient.appVersion;
        // The city id is appended after the version, read from ApiClient at run time.
        url = new StringBuilder(url).append("&city_id=" + ApiClient.getCurrentCity()).toString();
        try {
            GetRequest request = Http.getWithParams(url);
            // The params map is passed to addParams on top of the query already built into the
            // URL.
            request.addParams(this.params);
            Response response = null;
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
            if ((result != null ? result.code : 0) == 200) {
                // The full body, not a data sub-object, is mapped onto NurseStoreDetailInfo.
                NurseStoreDetailInfo rsp = JsonUtils.fromJson(NurseStoreDetailInfo.class, result.body);
                ApiClient.postResult(this.handler, this.callback, rsp);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    // A 500 here gives 错误:500, with the colon.
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e2) {
            // Exceptions from building, mapping or posting all end here and are reported with no
            // message.
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
