/*
 * Request callback for the more screen: on success it reads the response's code field, and when it
 * equals "4000001" it resets the activity's login text to 立即登录. Failures and errors are ignored
 * and leave the label unchanged.
 */
package com.lorravex.customerclient.ui.mine;

import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class LoginStatusCallback implements Callback<Object> {
    final MoreActivity activity;

    LoginStatusCallback(MoreActivity activity) {
        this.activity = activity;
    }

    @Override // com.lorravex.customerclient.request.Callback
    public void onSuccess(Object obj) {
        if (((JSONObject) obj).optString("code").equals("4000001")) {
            this.activity.loginText.setText("立即登录");
        }
    }

    @Override // com.lorravex.customerclient.request.Callback
    public void onFailure() {
    }

    @Override // com.lorravex.customerclient.request.Callback
    public void onError(String str) {
    }
}
