/*
 * Shows the result of a send-code request as toasts. Network failure shows a fixed message.
 * Success shows the server's "message" field. An error shows either the fixed network message or
 * the error text itself.
 */
package com.lorravex.customerclient.ui.login;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONObject;

class SendCodeCallback implements Callback<Object> {
    final LoginActivity activity;
    SendCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.btn_text_bad_network), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object response) {
        try {
            // The response is turned into text with toString and parsed. If it is not a JSON
            // object, the exception is only logged and no toast appears.
            JSONObject jsonObject = new JSONObject(response.toString());
            // optString returns an empty string when "message" is absent, so the toast can be
            // empty.
            Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            String localizedMessage = e.getLocalizedMessage();
            String message = e.getMessage();
            AppUtils.saveLogFile("LoginActivity-->Local:" + localizedMessage + "message:" + message);
        }
    }

    @Override
    public void onError(String msg) {
        // Any error text that contains "500", such as one reporting an HTTP 500 status, is
        // replaced by the generic network message. All other texts are shown as they are.
        if (msg.contains("500")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.btn_text_bad_network), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
