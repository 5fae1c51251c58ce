/*
 * Fetches either an order contract or a general agreement and delivers it as RespOrderContract.
 * Whether contractKey is empty picks the endpoint. A non-empty key calls product/contract with
 * care_type, city id and version in the query. An empty or null key calls product/agreement with
 * no query at all. In both cases params are also added to the GET request. The endpoint path and
 * the result are logged under DDAI, then 200 goes to postResult, a code accepted by
 * checkAuthorized to postError, and an exception reaching the outer catch to postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;
import android.text.TextUtils;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespOrderContract;
import com.lorravex.customerclient.util.AppLogger;

import java.util.Map;

/**
 * 获取合同
 */
final class OrderContractFetchThread extends Thread{
    /**
     * Only its emptiness is used; the key's value never enters the URL.
     */
    final String contractKey;
    final Map params;
    final String cityId;
    final Handler handler;
    final Callback callback;
    OrderContractFetchThread(String contractKey, Map params, String cityId, Handler handler, Callback callback) {
        this.contractKey = contractKey;
        this.params = params;
        this.cityId = cityId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "";
        try {
            if(!TextUtils.isEmpty(contractKey)){
                final String apiKey = "product/contract";
                // care_type is read from params and cast to String here, and it is also sent again
                // through addParams below.
                url = "http://www.nursecare.example/api/v2/"+apiKey+"?access-token="+ ApiClient.getToken()+"&app_id=YOUR_APP_ID&care_type="+(String) params.get("care_type")+"&city_id="+cityId+"&version="+ ApiClient.appVersion;
            }else{
                final String apiKey = "product/agreement";
                // This branch attaches no token, app id or version to the URL.
                url = "http://www.nursecare.example/api/v2/"+apiKey;
            }
            Http.GetRequest request = Http.getWithParams(url);
            // Runs for both endpoints, so the agreement request still carries every entry in
            // params.
            request.addParams(params);
            Http.Response response = null;
            try {
                response = request.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Http.Result result = null;
            try {
                if(response != null)
                    result = response.readResult();
                // log without the query so the access token stays out of the log
                AppLogger.verbose("DDAI",url.split("\\?")[0]);
                // If nothing was read, result is null and this call throws. The surrounding catch
                // only prints the exception, so a logging failure never skips the dispatch below.
                AppLogger.verbose("DDAI",result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(result != null && result.code == 200){
                RespOrderContract respOrderContract = JsonUtils.fromJson(RespOrderContract.class,result.body);
                ApiClient.postResult(handler,callback,respOrderContract);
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
