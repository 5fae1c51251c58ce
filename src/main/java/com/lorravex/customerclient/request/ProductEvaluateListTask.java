/*
 * Fetches the evaluation list for one goods item with a GET. The query carries the token, app id,
 * goods id and version. The 200 reply is mapped to RespProductEvaluateList and posted. Printed
 * network errors leave result null, and the null case is routed to postFailure through the outer
 * catch.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespProductEvaluateList;

final class ProductEvaluateListTask extends Thread {

    ProductEvaluateListTask(String goodsId, Handler handler, Callback callback) {
        this.goodsId = goodsId;
        this.handler = handler;
        this.callback = callback;
    }

    private final String goodsId;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/sc-evaluation/list");
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        // goodsId is appended unencoded. A null goodsId appends the text null.
        urlBuilder.append("&goods_id=").append(goodsId);
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        String url = urlBuilder.toString();

        try {
            // No parameter map is added, so the goods id in the URL is the only request-specific
            // input.
            Http.GetRequest request = Http.getWithParams(url);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Http.Result result = null;
            try {
                if (response != null) {
                    result = response.readResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result counts as code 0 here. The else-if then dereferences it, throws, and
            // ends in postFailure.
            if ((result != null ? result.code : 0) == 200) {
                RespProductEvaluateList list = JsonUtils.fromJson(RespProductEvaluateList.class, result.body);
                ApiClient.postResult(handler, callback, list);
            } else if (ApiClient.checkAuthorized(result.code)) {
                // Codes that ApiClient.checkAuthorized rejects post nothing, leaving the callback
                // without any reply.
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }

}
