/*
 * Receives the person-list response that CycleProductDetailActivity.checkLogin requests and uses
 * it as a login check before buying. Code "200" proceeds to submitOrder, and any other code sends
 * the user to login via gotoLogin.
 */
package com.lorravex.customerclient.ui.cycle;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.Callback;

/**
 * Function: 检查当前是否已登录，已登录则提交订单，否则跳转登录
 */

class CycleBuyCallback implements Callback<BePerson> {

    private final CycleProductDetailActivity activity;

    CycleBuyCallback(CycleProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BePerson result) {
        // A null result does nothing. An exception thrown while building or starting the order is
        // printed and otherwise swallowed.
        try {
            if (result != null) {
                if (TextUtils.equals(result.code, "200")) {
                    this.activity.submitOrder();
                } else {
                    this.activity.gotoLogin();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Unlike onFailure, this shows the request-failed text.
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.request_failed),
                Toast.LENGTH_SHORT).show();
    }
}
