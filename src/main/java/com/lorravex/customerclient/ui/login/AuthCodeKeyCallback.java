/*
 * Stores the server's key in the login screen's channelCode when the response has code "200" and a
 * non-empty key. Failure and error leave channelCode unchanged.
 */
package com.lorravex.customerclient.ui.login;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespAuthCodeKey;
import com.lorravex.customerclient.request.Callback;

class AuthCodeKeyCallback implements Callback<RespAuthCodeKey> {
    final LoginActivity activity;

    AuthCodeKeyCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(RespAuthCodeKey response) {
        if (response != null && TextUtils.equals(response.code, "200")) {
            // A null or empty key is ignored, so any channelCode stored earlier is kept.
            if (!TextUtils.isEmpty(response.data.key)) {
                activity.channelCode = response.data.key;
            }
        }
    }

    @Override
    public void onError(String msg) {

    }
}
