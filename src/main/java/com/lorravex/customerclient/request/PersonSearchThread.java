/*
 * Searches people by name and person type in the current city on a background thread. run reads
 * filter_name and person_type from params into the GET URL, passes the same params to the request,
 * executes it and reads the result. A 200 reply posts the raw body string through ApiClient to the
 * stored handler and callback. Other codes post an error only when checkAuthorized accepts them,
 * and exceptions in the request block end in postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.Map;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class PersonSearchThread extends Thread {
    final Map params;
    final Handler handler;
    final Callback callback;

    PersonSearchThread(Map params, Handler handler, Callback callback) {
        this.params = params;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        // filter_name is URL-encoded and person_type is not. Both are cast from params outside any
        // try, so params must map them to Strings. No access token is placed in this URL.
        String url = "http://www.api-host.example/api/v2/search/person-list?&app_id=YOUR_APP_ID&filter_name=" + URLEncoder.encode((String) this.params.get("filter_name")) + "&person_type=" + ((String) this.params.get("person_type")) + "&version=" + ApiClient.appVersion + "&city_id=" + ApiClient.getCurrentCity();
        try {
            GetRequest request = Http.getWithParams(url);
            // The whole params map, including the two values already in the URL, is passed to
            // addParams as well.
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
                // The body string is posted as the result with no JSON parsing here.
                ApiClient.postResult(this.handler, this.callback, result.body);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    // Codes other than 403 give the prefix, a colon and the number.
                    errMsg = "错误:" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e2) {
            // Exceptions from building the request or posting end here, reported with no message.
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
