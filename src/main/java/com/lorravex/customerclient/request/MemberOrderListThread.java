/*
 * Loads the member order list with a GET carrying the token, app version and current city, and
 * posts it mapped to RespMemberHistoryInfo. Only a 200 yields a result. Non-200 codes are passed
 * to ApiClient.checkAuthorized, and an error message is posted only when it returns true. A failed
 * execute or read leaves result null, so the code check throws, and the outer catch posts a
 * failure, as it does for a mapping error.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespMemberHistoryInfo;

 final class MemberOrderListThread extends Thread {

    final Handler handler;
    final Callback callback;

    MemberOrderListThread( Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2/member/order-list?access-token=" + ApiClient.getToken() +
                "&app_id=YOUR_APP_ID" + "&version=" + ApiClient.appVersion+ "&city_id=" + ApiClient.getCurrentCity();

        try {
            Http.GetRequest request = Http.getWithParams(url);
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
            // When result is null this access throws, which routes the call to postFailure instead
            // of either branch.
            if (result.code == 200) {
                RespMemberHistoryInfo memberHistoryInfo = JsonUtils.fromJson(RespMemberHistoryInfo.class, result.body);
                ApiClient.postResult(handler, callback, memberHistoryInfo);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // A 403 gets its own fixed text. Other codes are formatted as a prefix plus the
                // number.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }
}
