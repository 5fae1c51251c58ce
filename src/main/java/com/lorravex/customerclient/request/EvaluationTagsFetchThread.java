/*
 * Fetches the evaluation tags for a rating level, from the customer endpoint by default or from
 * the broker endpoint when type is 2. The level goes straight into the query, and neither URL
 * carries a version or city. A 200 reply is parsed into RespEvaluates and posted with postResult.
 * A code that checkAuthorized accepts produces a postError message, and an exception reaching the
 * outer catch produces postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespEvaluates;

final class EvaluationTagsFetchThread extends Thread{
    /**
     * Sent as the level query value without any range check.
     */
    final int level;
    final int type;//2:经纪人
    final Handler handler;
    final Callback callback;
    EvaluationTagsFetchThread(int level, int type, Handler handler, Callback callback) {
        this.level = level;
        this.type = type;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.nursecare.example/api/v2/customer/get-evaluation-tags?access-token="+ApiClient.getToken()+"&app_id=YOUR_APP_ID&level="+level;
        // Only 2 switches endpoints; every other type value falls back to the customer URL built
        // above. For example, type 1 with level 5 requests customer/get-evaluation-tags with
        // level=5.
        if(type == 2){
            url = "http://www.nursecare.example/api/v2/broker/get-evaluation-tags?access-token="+ApiClient.getToken()+"&app_id=YOUR_APP_ID&level="+level;
        }

        try {
            Http.GetRequest request = Http.getWithParams(url);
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
                RespEvaluates respEvaluates = JsonUtils.fromJson(RespEvaluates.class,result.body);
                ApiClient.postResult(handler,callback,respEvaluates);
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
