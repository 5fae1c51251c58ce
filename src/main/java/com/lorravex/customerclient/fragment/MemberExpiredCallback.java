package com.lorravex.customerclient.fragment;

import android.text.TextUtils;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.response.RespMemberExpired;
import com.lorravex.customerclient.request.Callback;

/**
 * Sets AppUtils.memberState to 1 only on code 200 with data false, and to -1 on any other code,
 * failure or error. A null response leaves it unchanged.
 */
class MemberExpiredCallback implements Callback<RespMemberExpired> {

    private final MeFragment fragment;

    MemberExpiredCallback(MeFragment parent){
        fragment = parent;
    }

    @Override
    public void onSuccess(RespMemberExpired respMemberExpired) {
        if (respMemberExpired != null) {
            if (TextUtils.equals(respMemberExpired.code, "200")) {
                if (!respMemberExpired.data) {
                    AppUtils.memberState = 1;
                } else {
                    AppUtils.memberState = -1;
                }
            } else {
                AppUtils.memberState = -1;
            }
        }
    }

    @Override
    public void onFailure() {
        AppUtils.memberState = -1;
    }

    @Override
    public void onError(String err) {
        AppUtils.memberState = -1;
    }

}
