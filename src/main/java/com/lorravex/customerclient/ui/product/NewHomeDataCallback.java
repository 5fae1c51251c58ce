/*
 * Delivers home product data to SecondGradeProductActivity. The loading view is hidden on success,
 * switched to retry on failure, and switched to an empty state showing the error text on error.
 */
package com.lorravex.customerclient.ui.product;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.NewHomeDetail;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

/**
 * fromWhich is passed to showHomeData unchanged.
 */
class NewHomeDataCallback implements Callback<NewHomeDetail.NewHomeData> {
    final SecondGradeProductActivity activity;
    final int fromWhich;
    NewHomeDataCallback(SecondGradeProductActivity activity, int fromWhich) {
        this.activity = activity;
        this.fromWhich = fromWhich;
    }
    @Override
    public void onFailure() {
        activity.loadingView.showRetry().show();
    }

    @Override
    public void onSuccess(NewHomeDetail.NewHomeData data) {
        // The loading view is hidden only if it is still shown. Null data leaves the screen with
        // no content and no message.
        if (activity.loadingView.isShown()) {
            activity.loadingView.hide();
        }
        if (data != null) {
            activity.showHomeData(data, fromWhich);
        }
    }

    @Override
    public void onError(String error) {
        LoadingView.StateBuilder builder = activity.loadingView.showEmpty();
        builder.setMessage(error);
        builder.setIcon(R.drawable.ic_loading_product_empty);
        builder.show();
    }
}
