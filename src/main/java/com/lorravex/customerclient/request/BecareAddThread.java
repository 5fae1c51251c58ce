/*
 * Posts the given form parameters to the customer becare-add endpoint on a separate thread and
 * reports back through ApiClient. The token, app version and current city in the URL are read when
 * run starts, not when the thread is built. A 200 reply passes the raw body string to postResult.
 * A non-200 code that checkAuthorized accepts becomes a postError message, and 403 gets its own
 * fixed text. An exception that reaches the outer catch ends in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import java.util.Map;

final class BecareAddThread extends Thread{
    final Map params;
    final Handler handler;
    final Callback callback;
    BecareAddThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.nursecare.example/api/v2/customer/becare-add?access-token="+ApiClient.getToken()+"&app_id=YOUR_APP_ID&version="+ApiClient.appVersion+"&city_id="+ApiClient.getCurrentCity();

        try {
            Http.PostRequest request = Http.post(url);
            request.addParams(params);
            // Send and read failures are only printed here. This leaves response or result null,
            // and the status checks below decide what is reported.
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Http.Result result = null;
            if(response != null)
                try {
                    result = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            if(result != null && result.code == 200){
                ApiClient.postResult(handler, callback, result.body);
            }else if(ApiClient.checkAuthorized(result.code)){
                String errMsg = "错误:" + result.code;
                if(result.code == 403){
                    errMsg = "密码错误";
                }
                ApiClient.postError(handler,callback,errMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler,callback);
        }
    }
}
