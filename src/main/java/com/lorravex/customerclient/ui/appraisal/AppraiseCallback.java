/*
 * Handles the result of submitting the evaluation: each outcome re-enables the submit button and
 * shows a toast, and success also posts an appraise OrderAction event and closes the screen.
 */
package com.lorravex.customerclient.ui.appraisal;

import android.widget.Toast;

import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.OrderAction;

class AppraiseCallback implements Callback<Object> {

    final AppraisalActivity activity;

    AppraiseCallback(AppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Both failure paths re-enable the button the click handler disabled, so the user can
        // retry with the same selections.
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, "评价不成功,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object data) {
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity, "评价成功", Toast.LENGTH_SHORT).show();
        new OrderAction(OrderAction.OrderOperation.appraise).post();
        activity.finish();
    }

    @Override
    public void onError(String error) {
        activity.submitButton.setEnabled(true);
        Toast.makeText(activity,"评价不成功,请重试",Toast.LENGTH_SHORT).show();
    }
}
