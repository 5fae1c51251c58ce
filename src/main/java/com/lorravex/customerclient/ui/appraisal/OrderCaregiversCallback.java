/*
 * Handles the order's caregiver list. Success hides the loading view and, for a non-empty "200"
 * answer, hands the caregivers to the adapter. A failed request shows the retry state, and a
 * server error shows the empty state with the error text and an order-empty icon.
 */
package com.lorravex.customerclient.ui.appraisal;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.OrderCaregiversList;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.view.LoadingView;

class OrderCaregiversCallback implements Callback<OrderCaregiversList> {

    final AppraisalActivity activity;

    OrderCaregiversCallback(AppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.loadingView.showRetry().show();
        Toast.makeText(activity,activity.getString(R.string.request_failure),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(OrderCaregiversList data) {
        // Hidden before the code check, so a non-200 or empty answer leaves an empty list with no
        // loading, retry or empty state.
        activity.loadingView.hide();
        if (data != null && TextUtils.equals(data.code, "200")) {
            if (data.data != null && data.data.size() > 0) {
                // The adapter copies these items into the list it was built with, so afterwards
                // the activity's field and the adapter's list are separate objects holding the
                // same items.
                activity.caregivers = data.data;
                activity.adapter.setCaregivers(activity.caregivers);
            }
        }
    }

    @Override
    public void onError(String error) {
        LoadingView.StateBuilder s = activity.loadingView.showEmpty();
        s.setMessage(error);
        s.setIcon(R.drawable.vector_drawable_order_empty);
        s.show();
        Toast.makeText(activity, activity.getString(R.string.service_exception), Toast.LENGTH_SHORT).show();
    }
}
