/*
 * Receives tag lists requested through AppraisalActivity.loadEvaluates and routes them by the type
 * it was built with. Type 1 becomes the adapter's default caregiver tags, and type 2 rebuilds the
 * broker label row. Failures only show a toast.
 */
package com.lorravex.customerclient.ui.appraisal;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespEvaluates;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;

class EvaluatesCallback implements Callback<RespEvaluates> {

    final AppraisalActivity activity;
    final int mode;

    EvaluatesCallback(AppraisalActivity activity, int mode) {
        this.activity = activity;
        // Mirrors the type passed to the request; values other than 1 or 2 store the list in
        // activity.labels and do nothing else.
        this.mode = mode;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity,activity.getString(R.string.request_failure),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespEvaluates data) {
        // Answers without code "200" are dropped silently, leaving earlier tags in place.
        if (data != null && TextUtils.equals(data.code, "200")) {
            activity.labels = new ArrayList<>();
            activity.labels = data.data;
            if(mode==1){
                activity.adapter.setTags(activity.labels);
            }else if(mode==2){
                // A null or empty type-2 list skips fillLabels, so no buttons are rebuilt.
                if(activity.labels!=null&&activity.labels.size()>0){
                    activity.fillLabels(activity.labelLayout,activity.labels);
                }
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity,activity.getString(R.string.service_exception),Toast.LENGTH_SHORT).show();
    }
}
