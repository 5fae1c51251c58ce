/*
 * Fills the review section of SCProductDetailActivity from a review-list reply. The section is
 * hidden when there are no reviews. Otherwise the full list is kept on the activity and at most
 * the first two reviews go to the adapter as a preview.
 */
package com.lorravex.customerclient.ui.market;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespProductEvaluateList;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;
import java.util.List;

class EvaluateListCallback implements Callback<RespProductEvaluateList> {

    private final SCProductDetailActivity activity;

    EvaluateListCallback(final SCProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final RespProductEvaluateList body) {
        if (body == null || !TextUtils.equals(body.code, "200")) {
            return;
        }

        if (body.data != null && body.data.size() > 0) {
            activity.evaluateLayout.setVisibility(View.VISIBLE);
        } else {
            activity.evaluateLayout.setVisibility(View.GONE);
            // Returning here leaves the earlier evaluations and adapter contents in place; only
            // the layout is hidden.
            return;
        }

        // The whole list is kept on the activity, while the adapter gets one or two entries; for
        // example, five reviews show the first two.
        activity.evaluations = body.data;
        List<RespProductEvaluateList.ProductEvaluateListData> showList = new ArrayList<>();
        if (body.data.size() == 1) {
            showList.addAll(body.data);
        } else {
            showList.add(body.data.get(0));
            showList.add(body.data.get(1));
        }
        activity.evaluateAdapter.setData(showList);
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onFailure() {

    }

}
