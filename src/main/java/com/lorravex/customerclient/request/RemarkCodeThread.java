/*
 * Fetches RemarkCode for a describe type with a GET that carries token and app version plus the
 * caller's params, and reports through ApiClient from this background thread. A 200 body is parsed
 * and posted as success; other codes become error text when checkAuthorized allows; exceptions
 * reaching the outer catch become a failure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.RemarkCode;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

final class RemarkCodeThread extends Thread {
        final String describeType;
        /**
         * Extra values given to the request through addParams after the URL is built.
         */
        final Map params;
        final Handler handler;
        final Callback callback;

        RemarkCodeThread(String describeType, Map params, Handler handler, Callback callback) {
            this.describeType = describeType;
            this.params = params;
            this.handler = handler;
            this.callback = callback;
        }

        public void run() {
            String url = "http://www.service-host.example/api/v2/order/remark-code?access-token=" + ApiClient.getToken() + "&app_id=YOUR_APP_ID&describe_type=" + describeType + "&version=" + ApiClient.appVersion;
            try {
                Http.GetRequest request = Http.getWithParams(url);
                request.addParams(params);
                net.rentarex.Http.Response resp = null;
                try {
                    resp = request.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                net.rentarex.Http.Result result = null;
                // Reading and logging share one try: when resp is null, result stays null and
                // result.toString() throws, which is only printed, so control still reaches the
                // code check.
                try {
                    if (resp != null)
                        result = resp.readResult();
                    AppLogger.verbose("DDAI",result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int code = 0;
                if (result != null) code = result.code;
                if(code == 200){
                    RemarkCode remarkCode = JsonUtils.fromJson(RemarkCode.class, result.body);
                    ApiClient.postResult(handler, callback, remarkCode);
                }else  if(ApiClient.checkAuthorized(result.code)){
                    ApiClient.postError(handler, callback, result.code == 403 ? "密码错误" :"错误:"+result.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApiClient.postFailure(handler, callback);
            }
        }
    }
