/*
 * Handles the submit tap on FeedBackActivity by checking the typed text and then acting on the
 * activity's type. A cancel or refund reason goes back to the calling screen as a result. A
 * complaint or suggestion goes to the server, and its callback reports back through this listener.
 */
package com.lorravex.customerclient.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.request.ApiClient;

/**
 * 提交反馈内容监听器.
 */
class FeedBackSubmitListener implements View.OnClickListener {

    final FeedBackActivity activity;

    FeedBackSubmitListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String feedBackContent = activity.contentEdit.getText().toString();

        // Only zero-length text is rejected; text made only of spaces passes.
        if (TextUtils.isEmpty(feedBackContent)) {
            Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null type, or any type other than the four handled here, makes the tap do nothing.
        if (activity.type != null) {
            if (activity.type.equals("cancel") || activity.type.equals("refund")) {
                // A cancel or refund reason makes no request; it goes back to the caller as "reason" inside
                // a Bundle stored under the extra "bundle".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("reason", feedBackContent);
                intent.putExtra("bundle", bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (activity.type.equals("complaint")) {
                // Complaints carry the activity's orderNo; suggestions are sent without an order.
                ApiClient.submitComplaint(feedBackContent, activity.orderNo
                        , new ComplaintCallback(this));
            } else if (activity.type.equals("advise")) {
                ApiClient.submitFeedback(feedBackContent
                        , new AdviseCallback(this));
            }
        }
    }
}
