/*
 * Changes the shopping cart by one goods item and attribute on a background thread. The type picks
 * the endpoint, and run then sends a GET carrying the token, goods id, attribute id and version. A
 * 200 body is mapped whole onto BaseRsp and posted through ApiClient to the stored handler and
 * callback. Other codes are posted as errors only when ApiClient.checkAuthorized accepts them.
 * Exceptions in the request block end in postFailure.
 */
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

    CartUpdateThread(int type, String goodsId, String attributeId, Handler handler, Callback callback) {
        this.type = type;
        this.goodsId = goodsId;
        this.attributeId = attributeId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = "http://www.api-host.example/api/v2";
        // type 1 adds the goods to the cart, -1 takes them out
        if (this.type == 1) {
            // Both branches build the same query and differ only in the path. The token and
            // version are read when run executes.
            url = new StringBuilder(url).append("/sc-goods/add-to-shopping-cart?access-token=").append(ApiClient.getToken()).append("&goods_id=").append(this.goodsId).append("&goods_attribute_id=").append(this.attributeId).append("&app_id=").append("YOUR_APP_ID").append("&version=").append(ApiClient.appVersion).toString();
        } else if (this.type == -1) {
            url = new StringBuilder(url).append("/sc-goods/cut-from-shopping-cart?access-token=").append(ApiClient.getToken()).append("&goods_id=").append(this.goodsId).append("&goods_attribute_id=").append(this.attributeId).append("&app_id=").append("YOUR_APP_ID").append("&version=").append(ApiClient.appVersion).toString();
        }
        // With a type other than 1 or -1, the URL stays at the bare base string and the request is
        // still sent.
        try {
            // No extra params map is added here. Everything the request carries is in the URL.
            GetRequest request = Http.getWithParams(url);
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
                // JsonUtils.fromJson maps the entire body onto BaseRsp. No data wrapper is
                // unpacked here, unlike the broker and nurse list threads.
                BaseRsp rsp = JsonUtils.fromJson(BaseRsp.class, result.body);
                ApiClient.postResult(this.handler, this.callback, rsp);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    // Unlike the broker and nurse threads, this message has no colon, so a 500
                    // gives 错误500.
                    errMsg = "错误" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e2) {
            // A failure while building, sending, mapping or posting is reported as a failure with
            // no message.
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
