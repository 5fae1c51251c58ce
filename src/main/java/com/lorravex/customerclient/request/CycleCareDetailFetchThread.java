/*
 * Fetches the detail of one cycle-care product by id with a GET and hands the parsed
 * RespCycleDetail to the callback. Unlike most requests in this package, the URL carries only the
 * token, app id and id, with no version or city. Errors follow the shared pattern: a code accepted
 * by checkAuthorized becomes a postError message, and an exception reaching the outer catch
 * becomes postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import net.rentarex.Http;

import com.lorravex.customerclient.model.response.RespCycleDetail;

final class CycleCareDetailFetchThread extends Thread{
    /**
     * Appended to the URL as is, so it must already be URL-safe; a null id is sent as the text
     * "null".
     */
    final String id;
    final Handler handler;
    final Callback callback;
    CycleCareDetailFetchThread(String id, Handler handler, Callback callback) {
        this.id = id;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.nursecare.example/api/v2/product/cycle-care-detail?access-token="+ApiClient.getToken()+"&app_id=YOUR_APP_ID&id="+id;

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
                // Parsing runs inside the outer try, so a parse step that throws is reported
                // through postFailure rather than postError.
                RespCycleDetail respCycleDetail = JsonUtils.fromJson(RespCycleDetail.class,result.body);
                ApiClient.postResult(handler,callback,respCycleDetail);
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
