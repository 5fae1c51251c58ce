/*
 * Loads the product detail response into NewProductDetailActivity. It replaces the activity's
 * detailInfo, fills the title, top image, discount and price views, then builds the pages through
 * setupPages. The activity's loadingView carries every state without content: retry on failure or
 * a null response, and an empty state with a message and icon for a non-"200" code or an error.
 */
package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.HomeDetailInfo;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

class HomeDetailCallback implements Callback<HomeDetailInfo> {

    final NewProductDetailActivity activity;
    HomeDetailCallback(NewProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Failure shows the retry state as well as the server_unreachable toast.
        activity.loadingView.showRetry().show();
        Toast.makeText(activity, activity.getResources().getString(R.string.server_unreachable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(HomeDetailInfo info) {
        // The loading view is hidden and detailInfo is reset to an empty object before any check.
        // A null or non-"200" response therefore leaves an empty detailInfo rather than the
        // previous one.
        activity.loadingView.hide();
        activity.detailInfo = new HomeDetailInfo();
        if (info != null) {
            if (TextUtils.equals(info.code, "200")) {
                activity.detailInfo = info;
                if (activity.detailInfo.data != null) {
                    if (!TextUtils.isEmpty(activity.detailInfo.data.top.typeName)) {
                        activity.titleView.setText(activity.detailInfo.data.top.typeName);
                    }
                    if (!TextUtils.isEmpty(activity.detailInfo.data.top.imageUrl)) {
                        try {
                            // The top image is loaded into the share button at the button's
                            // current width and height, bypassing both the memory and disk caches.
                            // Load exceptions are only printed.
                            com.bumptech.glide.Glide.with(activity)
                                    .load(activity.detailInfo.data.top.imageUrl)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .override(activity.shareButton.getWidth(), activity.shareButton.getHeight())
                                    .into(activity.shareButton);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty desc hides the discount view rather than clearing its text.
                    if (!TextUtils.isEmpty(activity.detailInfo.data.top.desc)) {
                        activity.discountView.setText(activity.detailInfo.data.top.desc);
                    } else {
                        activity.discountView.setVisibility(View.GONE);
                    }
                    activity.priceView.setText(activity.detailInfo.data.top.countCustomer);
                    // setupPages runs only when data is present, and only after the top views are
                    // filled.
                    activity.setupPages();
                    // When the current city is "3100" or "1401", the booking layout is hidden.
                    // Other cities keep the visibility set by the layout.
                    if (TextUtils.equals(ApiClient.getCurrentCity(), "3100") || TextUtils.equals(ApiClient.getCurrentCity(), "1401")) {
                        activity.bookLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // A non-"200" response shows the server's own message in the empty state.
                LoadingView.StateBuilder builder = activity.loadingView.showEmpty();
                builder.setMessage(info.message);
                builder.setIcon(R.drawable.ic_loading_product_empty);
                builder.show();
            }
        } else {
            activity.loadingView.showRetry().show();
        }
    }

    @Override
    public void onError(String error) {
        // The error string itself is used both as the toast text and as the empty-state message.
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
        LoadingView.StateBuilder builder = activity.loadingView.showEmpty();
        builder.setMessage(error);
        builder.setIcon(R.drawable.ic_loading_product_empty);
        builder.show();
    }
}
