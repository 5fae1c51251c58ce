package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.model.response.RespSCGoods;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class ScGoodsCategoryThread extends Thread {
    final Handler handler;
    final Callback callback;

    ScGoodsCategoryThread(Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String token = ApiClient.getToken();
        String str = "http://www.api-host.example/api/v2/sc-goods/category?access-token=" + token + "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion;
        try {
            GetRequest withParams = Http.getWithParams(str);
            Response response = null;
            try {
                response = withParams.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Result readResult = null;
            if (response != null) {
                try {
                    readResult = response.readResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ((readResult != null ? readResult.code : 0) == 200) {
                RespSCGoods madeJSONToSCGoods = JsonUtils.fromJson(RespSCGoods.class, readResult.body);
                ApiClient.postResult(this.handler, this.callback, madeJSONToSCGoods);
            } else if (ApiClient.checkAuthorized(readResult.code)) {
                String str2;
                Handler handler = this.handler;
                Callback callback = this.callback;
                if (readResult.code == 403) {
                    str2 = "密码错误";
                } else {
                    str2 = "错误" + readResult.code;
                }
                ApiClient.postError(handler, callback, str2);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
