/*
 * Loads an order's detail into SubmitOrderActivity. A 200 reply is stored in orderDetail and
 * passed to fillOrderDetail, any other code shows the get_code toast, and a null model is ignored.
 * Failure and error both show get_order_fail.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.OrderDetailInfo;
import com.lorravex.customerclient.request.Callback;

class SubmitOrderDetailCallback implements Callback<OrderDetailInfo> {
    final SubmitOrderActivity activity;

    SubmitOrderDetailCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.get_order_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(OrderDetailInfo model) {
        if (model != null) {
            if (TextUtils.equals(model.code, "200")) {
                // Stored first, so orderDetail is already set on the activity while
                // fillOrderDetail runs.
                activity.orderDetail = model;
                activity.fillOrderDetail(activity.orderDetail);
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.get_code), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String errMsg) {
        Toast.makeText(activity, activity.getResources().getString(R.string.get_order_fail), Toast.LENGTH_SHORT).show();
    }

}
