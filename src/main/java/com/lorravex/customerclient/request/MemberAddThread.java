/*
 * Posts the caller's params to the member add endpoint and delivers a RespMemberAddInfo built from
 * a 200 reply. The city id in the URL comes from the constructor argument rather than from
 * ApiClient.getCurrentCity. After the exchange it logs the URL, with the token masked, under DDAI
 * and the result under GPF. Non-200 codes go through checkAuthorized, and exceptions end in
 * postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespMemberAddInfo;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

 final class MemberAddThread extends Thread {
    /**
     * Placed in the query without encoding, so it must already be safe in a query string.
     */
    final    String cityId;
    final Map params;
    final Handler handler;
    final Callback callback;

    MemberAddThread(String cityId, Map params, Handler handler, Callback callback) {
        this.cityId = cityId;
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2/member/add?access-token="
                + ApiClient.getToken() + "&app_id=YOUR_APP_ID" + "&version=" + ApiClient.appVersion
                + "&city_id=" + cityId;

        try {
            Http.PostRequest request = Http.post(url);
            // The params are sent as POST parameters; only the token, app id, version and city
            // travel in the URL.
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
            // the access token is masked before the url is logged
            AppLogger.verbose("DDAI", url.replaceAll("access-token=[^&]*", "access-token=***"));
            AppLogger.verbose("GPF", result != null ? result.toString() : null);
            // A null result from a failed execute or read throws here and is reported by the outer
            // catch as a failure.
            if (result.code == 200) {
                RespMemberAddInfo respMemberAddInfo = JsonUtils.fromJson(RespMemberAddInfo.class, result.body);
                ApiClient.postResult(handler, callback, respMemberAddInfo);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : "错误:" + result.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }

    }
}
