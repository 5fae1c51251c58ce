/*
 * Reports the result of a suggestion sent by FeedBackSubmitListener with toasts on that listener's
 * FeedBackActivity, and closes the activity only when the submission succeeds.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.lorravex.customerclient.request.Callback;

/**
 * 建议回调.
 */
class AdviseCallback implements Callback<Object> {

    final FeedBackSubmitListener listener;

    AdviseCallback(FeedBackSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure() {
        Toast.makeText(listener.activity, "网络错误", Toast.LENGTH_SHORT).show();
    }

    /**
     * The reply body is not read; any successful reply counts, and finishing ends the feedback
     * screen.
     */
    @Override
    public void onSuccess(Object o) {
        Toast.makeText(listener.activity, "反馈成功", Toast.LENGTH_SHORT)
                .show();
        listener.activity.finish();
    }

    @Override
    public void onError(String errorMessage) {
        Toast.makeText(listener.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
