/*
 * Receives the detail of one entry for BecareActivity's form. When the reply's code is "200", the
 * first item fills the form and its office value becomes the activity's departmentId; a missing or
 * empty item list disables editing instead. Network failure and error both show the same toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.BePersonDetail;

class BecareDetailCallback implements Callback<BePersonDetail> {
    final BecareActivity activity;

    BecareDetailCallback(BecareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BePersonDetail entity) {
        // Any other code is dropped silently, with no toast and no change to the form or to
        // departmentId.
        if (TextUtils.equals(entity.code, "200")) {
            if (entity.data != null
                    && entity.data.items != null && entity.data.items.size() > 0) {
                activity.fillForm(entity.data.items.get(0));
                activity.departmentId = entity.data.items.get(0).office;
            } else {
                activity.disableEditing();
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }
}
