/*
 * Handles the server's reply to a save request from BecareActivity and reports the result with a
 * toast. Failures and errors turn the submit button back on. A successful reply is parsed as JSON,
 * and only a code of "200" closes the activity.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONException;
import org.json.JSONObject;

class BecareSaveCallback implements Callback<Object> {

    final BecareActivity activity;

    BecareSaveCallback(final BecareActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, activity.getResources().getString(R.string.err_request), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object obj) {

        String data = obj.toString();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // optString turns a numeric 200 into "200", so both forms pass. Any other code, or a
            // missing one, shows the server's message and leaves the activity open.
            if (!jsonObject.optString("code").equals("200")) {
                Toast.makeText(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            // A body that is not a JSON object ends up here and is shown as the generic request
            // error.
            e.printStackTrace();
            Toast.makeText(activity, activity.getResources().getString(R.string.err_request), Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onError(String msg) {
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, activity.getResources().getString(R.string.err_request), Toast.LENGTH_SHORT).show();
    }
}
