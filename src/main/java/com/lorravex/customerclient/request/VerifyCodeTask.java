/*
 * Requests a verification code with a plain GET and posts the raw 200 body string to the handler.
 * Other codes post an error when ApiClient.checkAuthorized accepts them, and any exception becomes
 * postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.util.AppLogger;

final class VerifyCodeTask extends Thread {

    VerifyCodeTask(String codeSuffix, Handler handler, Callback callback) {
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
        // codeSuffix is appended verbatim with no token, app id or version, so the caller supplies
        // the whole query, separator included.
        urlBuilder.append("https://www.homecare.example/api/v2/auth/verify-code").append(codeSuffix);
        String url = urlBuilder.toString();

        try {
            Http.Request request = Http.get(url);
            Http.Response response = request.execute();
            Http.Result result = response.readResult();
            // The URL is logged only after the response has been read, so a request that throws is
            // never logged.
            AppLogger.v("DDAI", url);
            AppLogger.v("GPF", result.toString());
            // The body is passed on unparsed, as a String.
            if (result.code == 200) {
                ApiClient.postResult(handler, callback, result.body);
            } else if (ApiClient.checkAuthorized(result.code)) {
                ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" : ("错误:" + result.code));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler, callback);
        }
    }
}
