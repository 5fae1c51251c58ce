/*
 * Handles the reply to an update made from the list screen. Success ignores the reply body and
 * calls fetchBecareList on the activity to reload; failure and error only show an update-failed
 * toast and leave the list as it was.
 */
package com.lorravex.customerclient.ui.mine;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

class BecareRefreshCallback implements Callback<Object> {
    final BecareListActivity activity;

    BecareRefreshCallback(BecareListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object entity) {
        activity.fetchBecareList();
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
    }
}
