/*
 * Adds or removes a broker from the user's favorites by posting to broker-add or broker-del,
 * chosen by the action string. The JSON body is sent as the raw request body, and broker_id is
 * also copied into a form parameter. A 200 reply is parsed into BaseRsp and handed to postResult.
 * A non-200 code accepted by checkAuthorized is reported to postError as just the number, with no
 * prefix and no 403 special case.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.BaseRsp;

import org.json.JSONObject;

final class BrokerFavoriteThread extends Thread{
    /**
     * "1" selects add and "2" selects del.
     */
    final String action;
    final JSONObject body;
    final Handler handler;
    final Callback callback;
    BrokerFavoriteThread(String action, JSONObject body, Handler handler, Callback callback) {
        this.action = action;
        this.body = body;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {


        String url = "http://www.nursecare.example/api/v2/favorite/broker-";
        // Any other action leaves the path ending in "broker-" with no verb, and the request still
        // goes out to that URL.
        if(action.equals("1"))
            url+="add";
        else if(action.equals("2"))
            url+="del";

        url+="?access-token="+ApiClient.getToken()+"&app_id=YOUR_APP_ID&version="+ApiClient.appVersion+"&city_id="+ApiClient.getCurrentCity();

        try {
            Http.PostRequest request = Http.post(url);
            request.setBody(body.toString());
            // optString returns an empty string when broker_id is absent, so the parameter is
            // still sent.
            request.addParam("broker_id",body.optString("broker_id"));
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
                BaseRsp rsp = JsonUtils.fromJson(BaseRsp.class,result.body);
                ApiClient.postResult(handler,callback,rsp);
            }else if(ApiClient.checkAuthorized(result.code)){
                // For example, a 404 reply yields the message "404".
                String errMsg = "" + result.code;
                ApiClient.postError(handler,callback,errMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postFailure(handler,callback);
        }
    }
}
