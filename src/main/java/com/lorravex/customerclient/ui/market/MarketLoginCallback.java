/*
 * Handles a reply from the market screen: code 200 reloads the cart, and code 4000001 clears the
 * stored token and starts LoginActivity for a result with request 4202 and startlocation set to
 * "true". Other codes, failures and errors do nothing.
 */
package com.lorravex.customerclient.ui.market;

import android.content.Intent;
import android.text.TextUtils;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.ui.login.LoginActivity;

class MarketLoginCallback implements Callback<BaseRsp> {
    final MarketFragment fragment;

    MarketLoginCallback(MarketFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure() {
    }

    public void onError(String msg) {
    }

    public void onSuccess(BaseRsp rsp) {
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                this.fragment.reloadCart();
            } else if (TextUtils.equals(rsp.code, "4000001")) {
                ApiClient.clearToken();
                Intent intent = new Intent();
                intent.setClass(this.fragment.getActivity(), LoginActivity.class);
                intent.putExtra("startlocation", "true");
                this.fragment.startActivityForResult(intent, 4202);
            }
        }
    }
}
