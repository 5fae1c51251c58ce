package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.model.BaseRsp;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class CartUpdateThread extends Thread {
    final int type;
    final String goodsId;
    final String attributeId;
    final Handler handler;
    final Callback callback;

    CartUpdateThread(int i, String str, String str2, Handler handler, Callback callback) {
        this.type = i;
        this.goodsId = str;
        this.attributeId = str2;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str = "http://www.api-host.example/api/v2";
        // type 1 adds the goods to the cart, -1 takes them out
        if (this.type == 1) {
            str = new StringBuilder(String.valueOf(str)).append("/sc-goods/add-to-shopping-cart?access-token=").append(ApiClient.getToken()).append("&goods_id=").append(this.goodsId).append("&goods_attribute_id=").append(this.attributeId).append("&app_id=").append("YOUR_APP_ID").append("&version=").append(ApiClient.appVersion).toString();
        } else if (this.type == -1) {
            str = new StringBuilder(String.valueOf(str)).append("/sc-goods/cut-from-shopping-cart?access-token=").append(ApiClient.getToken()).append("&goods_id=").append(this.goodsId).append("&goods_attribute_id=").append(this.attributeId).append("&app_id=").append("YOUR_APP_ID").append("&version=").append(ApiClient.appVersion).toString();
        }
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
                BaseRsp madeJSONToBaseRsp = JsonUtils.fromJson(BaseRsp.class, readResult.body);
                ApiClient.postResult(this.handler, this.callback, madeJSONToBaseRsp);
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
