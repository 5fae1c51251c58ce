/*
 * Receives the result of uploading a recorded video and stores the returned address in the
 * activity's videoUrl, which lets submission go ahead.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RspImageUpload;
import com.lorravex.customerclient.request.Callback;

class VideoUploadCallback implements Callback<RspImageUpload> {
    final ShopAppraisalActivity activity;

    VideoUploadCallback(ShopAppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess(RspImageUpload rspImageUpload) {
        if (rspImageUpload != null) {
            if (TextUtils.equals(rspImageUpload.code, "200")) {
                // Only the first entry of data is used. Failures and errors change nothing, so
                // videoUrl keeps its earlier value.
                activity.videoUrl = rspImageUpload.data.get(0).url;
            }
        }
    }

    @Override
    public void onError(String s) {

    }
}
