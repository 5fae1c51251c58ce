/*
 * Fetches the current user's shopping cart on a background thread. run puts the token and version
 * into a GET URL, executes it and reads the result. A 200 body is mapped onto RespShopCartItems
 * and posted through ApiClient to the stored handler and callback. Other codes become error
 * messages only when checkAuthorized accepts them. Any exception in the request block is printed
 * and reported through postFailure.
 */
package com.lorravex.customerclient.request;

import android.os.Handler;

import com.lorravex.customerclient.model.response.RespShopCartItems;

import net.rentarex.Http;
import net.rentarex.Http.GetRequest;
import net.rentarex.Http.Response;
import net.rentarex.Http.Result;

final class ShoppingCartThread extends Thread {
    final Handler handler;
    final Callback callback;

    ShoppingCartThread(Handler handler, Callback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        String token = ApiClient.getToken();
        // The cart is picked by the access token alone. No goods id or params are sent.
        String url = "http://www.api-host.example/api/v2/sc-goods/get-shopping-cart?access-token=" + token + "&app_id=YOUR_APP_ID&version=" + ApiClient.appVersion;
        try {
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
                // The entire body is mapped onto RespShopCartItems by JsonUtils.fromJson.
                RespShopCartItems rsp = JsonUtils.fromJson(RespShopCartItems.class, result.body);
                ApiClient.postResult(this.handler, this.callback, rsp);
            } else if (ApiClient.checkAuthorized(result.code)) {
                String errMsg;
                if (result.code == 403) {
                    errMsg = "密码错误";
                } else {
                    // Codes other than 403 give the prefix and the number with no colon, as in
                    // 错误500.
                    errMsg = "错误" + result.code;
                }
                ApiClient.postError(this.handler, this.callback, errMsg);
            }
        } catch (Exception e2) {
            // Mapping or posting errors also end here and are reported with no message.
            e2.printStackTrace();
            ApiClient.postFailure(this.handler, this.callback);
        }
    }
}
