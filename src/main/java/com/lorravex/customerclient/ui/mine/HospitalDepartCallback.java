/*
 * Stores the department list in BecareActivity.departments when the reply's code is "200" and the
 * list has at least one entry; failure and error show a network toast.
 */
package com.lorravex.customerclient.ui.mine;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.HospitalDepartInfo;

class HospitalDepartCallback implements Callback<HospitalDepartInfo> {
    final BecareActivity activity;

    HospitalDepartCallback(BecareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(HospitalDepartInfo entity) {
        // An empty or non-200 reply leaves departments as it was and shows no message.
        if (TextUtils.equals(entity.code, "200") && entity.data != null && entity.data.size() > 0) {
            activity.departments = entity.data;
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_is_error), Toast.LENGTH_SHORT).show();
    }
}
