/*
 * Handles the membership reply, whose data is a boolean, and records the outcome in the shared
 * AppUtils.memberState. Two cases also reveal the content layout and the price summary. One is
 * data true with time type "month" and a care type other than "209". The other is data false with
 * care type "210".
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.response.RespMemberExpired;
import com.lorravex.customerclient.request.Callback;

/**
 * Sets AppUtils.memberState to 1 only for code 200 with data false. Failure, error, other codes
 * and data true all set -1, and a null result leaves it unchanged.
 */
class MemberExpiredCallback implements Callback<RespMemberExpired> {
    final SubmitOrderActivity activity;

    MemberExpiredCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        AppUtils.memberState = -1;
    }

    public void onSuccess(RespMemberExpired result) {
        if (result != null) {
            if (TextUtils.equals(result.code, "200")) {
                // Both data branches reveal the layout only for those care and time types. In
                // every other case its visibility is left as it was.
                if (result.data) {
                    if (TextUtils.equals(activity.timeType, "month") && (!TextUtils.equals(activity.careType, "209"))) {
                        activity.contentLayout.setVisibility(View.VISIBLE);
                        activity.showPriceSummary();
                    }
                } else {
                    if (TextUtils.equals(activity.careType, "210")) {
                        activity.contentLayout.setVisibility(View.VISIBLE);
                        activity.showPriceSummary();
                    }
                    AppUtils.memberState = 1;
                    return;
                }
            }
            AppUtils.memberState = -1;
        }
    }

    public void onError(String error) {
        AppUtils.memberState = -1;
    }
}
