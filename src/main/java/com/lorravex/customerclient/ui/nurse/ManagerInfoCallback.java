/*
 * Receives a management teacher info reply for the teacher store page, stores it on the activity
 * and hands it to bindTeacher for display. Failures and error replies both show the network-error
 * toast without touching the stored info.
 */
package com.lorravex.customerclient.ui.nurse;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.model.ManagerTeacherInfo;

/***
 * Callback for the management teacher's info.
 */
class ManagerInfoCallback implements Callback<Object> {
    final ManagementTeacherStoreActivity activity;

    ManagerInfoCallback(ManagementTeacherStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.error_network),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object o) {
        // The new instance is overwritten at once by the cast reply, so a null reply leaves
        // teacherInfo null and skips binding.
        activity.teacherInfo = new ManagerTeacherInfo();
        activity.teacherInfo = (ManagerTeacherInfo) o;
        if (activity.teacherInfo != null) {
            activity.bindTeacher(activity.teacherInfo);
        }
    }

    @Override
    public void onError(String errorMsg) {
        Toast.makeText(activity, activity.getResources()
                .getString(R.string.error_network),
                Toast.LENGTH_SHORT).show();
    }
}
