/*
 * Closes FeedBackActivity when its back button is tapped, without saving or submitting the typed
 * text.
 */
package com.lorravex.customerclient.ui.order;

import android.view.View;

class FeedBackCloseListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackCloseListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
