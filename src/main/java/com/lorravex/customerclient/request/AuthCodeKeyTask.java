/*
 * Fetches an auth code key with a plain GET on a background thread. It posts a parsed
 * RespAuthCodeKey on 200, an error message for accepted non-200 codes, or a failure when anything
 * throws.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespAuthCodeKey;
import com.lorravex.customerclient.util.AppLogger;

final class AuthCodeKeyTask extends Thread {

    AuthCodeKeyTask(String codeSuffix, Handler handler, Callback callback) {
        this.codeSuffix = codeSuffix;
        this.handler = handler;
        this.callback = callback;
    }

    private final String codeSuffix;
    private final Handler handler;
    private final Callback callback;

    @Override
    public void run() {
        StringBuilder urlBuilder = new StringBuilder();
        // codeSuffix is appended verbatim, and no token, app id or version is added. The caller
        // must supply any further path or query text, including its leading separator.
        urlBuilder.append("https://www.homecare.example/api/v2/auth/code-key").append(codeSuffix);
        String url = urlBuilder.toString();

        try {
            Http.Request request = Http.get(url);
            // There is no separate catch around execute and readResult. An exception from either
            // call goes straight to the outer catch and postFailure.
            Http.Response response = request.execute();
            Http.Result result = response.readResult();
            AppLogger.v("DDAI", url);
            AppLogger.v("GPF", result.toString());
            // Only a 200 body is parsed. Other codes post an error when ApiClient.checkAuthorized
            // accepts them and post nothing otherwise.
            if (result.code == 200) {
                RespAuthCodeKey respData = JsonUtils.fromJson(RespAuthCodeKey.class, result.body);
                ApiClient.postResult(handler, callback, respData);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
