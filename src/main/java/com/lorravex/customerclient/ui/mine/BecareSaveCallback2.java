/*
 * Handles the reply to saving BecareActivity's form. Success shows a toast and finishes the
 * activity; failure or error shows an update-failed toast and turns submitButton back on.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

class BecareSaveCallback2 implements Callback<Object> {
    final BecareActivity activity;

    BecareSaveCallback2(BecareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // The button is re-enabled here and in onError so a failed save can be sent again; success
        // needs no re-enable because the activity closes.
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object entity) {
        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
        activity.submitButton.setEnabled(true);
    }
}
