/*
 * Submits an evaluation by POSTing the caller's parameter map to the sc-evaluation add endpoint on
 * a background thread. run builds a URL with the current token, app id and version, then sends the
 * request. It posts at most one outcome to the handler through ApiClient: a parsed BaseRsp on 200,
 * an error message for codes that ApiClient.checkAuthorized accepts, or a failure when anything
 * throws. Start the task with start() and not run(), so the network call stays off the caller's
 * thread.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

/**
 * A Thread can be started only once, so each submission needs a new instance.
 */
final class AddEvaluationTask extends Thread {

    AddEvaluationTask(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    private final Map params;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://www.homecare.example/api/v2/sc-evaluation/add");
        // The token is read when run executes, not when the task is built, so a token that changes
        // in between is the one that gets sent.
        urlBuilder.append("?access-token=").append(ApiClient.getToken());
        urlBuilder.append("&app_id=YOUR_APP_ID");
        urlBuilder.append("&version=").append(ApiClient.appVersion);
        String url = urlBuilder.toString();

        try {
            Http.PostRequest request = Http.post(url);
            request.addParams(params);
            Http.Response response = null;
            // Exceptions from execute and readResult are only printed here. They leave response or
            // result null instead of ending run, so control still reaches the code check.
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

            AppLogger.v("GPF", result != null ? result.toString() : null);

            // If result is still null, reading result.code throws NullPointerException, and the
            // outer catch turns that into postFailure.
            if (result.code == 200) {
                BaseRsp baseRsp = JsonUtils.fromJson(BaseRsp.class, result.body);

                ApiClient.postResult(handler, callback, baseRsp);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            // This catches everything thrown above, including the null-result case, and reports a
            // generic failure with no detail.
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
