/*
 * Turns the membership-expiry response into the shared AppUtils.memberState flag. The flag is 1
 * only when the code is "200" and data is false. It is -1 for any other code, for data true, on
 * failure and on error.
 */
package com.lorravex.customerclient.ui.login;

import android.text.TextUtils;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.response.RespMemberExpired;
import com.lorravex.customerclient.request.Callback;

class MemberExpiredCallback implements Callback<RespMemberExpired> {
    final LoginActivity activity;

    MemberExpiredCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        AppUtils.memberState = -1;
    }

    @Override
    public void onSuccess(RespMemberExpired response) {
        // A null response leaves memberState at whatever value it already had.
        if (response != null) {
            if (TextUtils.equals(response.code, "200") && !response.data) {
                AppUtils.memberState = 1;
            } else {
                AppUtils.memberState = -1;
            }
        }
    }

    @Override
    public void onError(String msg) {
        AppUtils.memberState = -1;
    }
}
