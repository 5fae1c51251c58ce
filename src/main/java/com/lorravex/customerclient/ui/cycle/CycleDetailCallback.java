/*
 * Fills CycleProductDetailActivity from a cycle product detail response: banner image, care type,
 * minimum quantity, service HTML and the label row. The two constructor flags are passed unchanged
 * to renderLabels. On a first load, the label matching the activity's cycleId is highlighted; on a
 * reload after a label click, the clicked position is highlighted. When limit is present, it
 * resets the quantity and calls updateQuantity, which starts the price calculation.
 */
package com.lorravex.customerclient.ui.cycle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespCycleDetail;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.HtmlImageScaler;
import com.lorravex.customerclient.view.LoadingView;

import java.util.List;

/**
 * Function: 加载周期护商品详情
 */

class CycleDetailCallback implements Callback<RespCycleDetail> {

    private final CycleProductDetailActivity activity;
    private final boolean fromSelection;
    private final int selectedIndex;

    CycleDetailCallback(CycleProductDetailActivity activity, boolean isFromSelection,
                               int selectedIndex) {
        this.activity = activity;
        this.fromSelection = isFromSelection;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onFailure() {
        this.activity.loadingView.showRetry().show();
        Toast.makeText(this.activity, this.activity.getString(R.string.network_error),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespCycleDetail result) {

        this.activity.loadingView.hide();
        // The loading view is hidden first; an unusable response then goes through onFailure,
        // which shows the retry state again.
        if (result == null || !TextUtils.equals(result.code, "200") || result.data == null) {
            onFailure();
            return;
        }
        if (!TextUtils.isEmpty(result.data.banner)) {
            Glide.with(this.activity)
                    .load(result.data.banner)
                    .skipMemoryCache(true)
                    .override(this.activity.bannerImage.getWidth(), this.activity.bannerImage.getHeight())
                    .into(this.activity.bannerImage);
        }

        this.activity.careType = result.data.care_type;
        // productIds starts as a single care_type and is rebuilt as a repeated, comma-joined list
        // by updateQuantity when limit is present.
        this.activity.productIds = result.data.care_type;

        if (!TextUtils.isEmpty(result.data.limit)) {
            // limit is parsed with Integer.valueOf, so it must be a decimal integer string. It
            // also becomes the floor that the minus button enforces on the quantity.
            this.activity.minQuantity = Integer.valueOf(result.data.limit);
            this.activity.quantity = this.activity.minQuantity;
            this.activity.quantityView.setText(String.valueOf(this.activity.minQuantity));


            this.activity.updateQuantity(this.activity.careType, this.activity.minQuantity);
        }

        if (!TextUtils.isEmpty(result.data.service_content)) {
            // Images in the HTML go through HtmlImageScaler before loading, and the base URL is
            // null.
            this.activity.serviceWebView.loadDataWithBaseURL(null, HtmlImageScaler.scaleImages(result.data.service_content),
                    "text/html;charset", "UTF-8", null);
        }

        List<RespCycleDetail.CycleDetailLable> cycleLabels = result.data.label;
        if (cycleLabels != null && cycleLabels.size() > 0) {
            this.activity.labels = result.data.label;
            this.activity.renderLabels(this.activity.labelLayout, this.activity.labels, fromSelection, selectedIndex);
        } else {
            this.activity.labelLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String message) {
        // The empty state shows the server's message, and the toast adds a fixed load-failed text.
        LoadingView.StateBuilder stateBuilder = this.activity.loadingView.showEmpty();
        stateBuilder.setMessage(message);
        stateBuilder.setIcon(R.drawable.icon_empty);
        stateBuilder.show();
        Toast.makeText(this.activity, this.activity.getString(R.string.load_detail_fail),
                Toast.LENGTH_SHORT).show();
    }
}
