/*
 * Receives caregiver tags requested after a row's rating changed and stores them for that row
 * through the adapter's select, which rebinds the row. Failures only show a toast.
 */
package com.lorravex.customerclient.ui.appraisal.adapter;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespEvaluates;
import com.lorravex.customerclient.request.Callback;

class CaregiverEvaluatesCallback implements Callback<RespEvaluates> {

    final AppraisalAdapter adapter;

    final int position;
    /**
     * The level that was requested, so the stored rating always matches the tags it came with.
     */
    final int rating;

    CaregiverEvaluatesCallback(AppraisalAdapter adapter, int position, int rating) {
        this.adapter = adapter;
        this.position = position;
        this.rating = rating;
    }

    @Override
    public void onFailure() {
        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespEvaluates resp) {
        // Answers without code "200" are ignored, leaving the row's earlier stored rating and
        // tags; the bar keeps the user's new value.
        if (resp != null && TextUtils.equals(resp.code, "200")) {
            adapter.select(position, rating, resp.data);
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.service_exception), Toast.LENGTH_SHORT).show();
    }
}
