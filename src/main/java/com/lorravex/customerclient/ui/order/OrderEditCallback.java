/*
 * Handles the reply to editing an existing order. Code "200" posts an edit OrderAction event,
 * confirms with a toast and closes the activity. Code "4022222" shows a dialog offering to reprice
 * without a coupon. Any other code, a non-JSON reply, a failure or an error re-enables the submit
 * button, restores its green background and shows a toast.
 */
package com.lorravex.customerclient.ui.order;

import android.app.AlertDialog;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.CouponsInfo;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.OrderAction;
import com.lorravex.customerclient.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class OrderEditCallback implements Callback<Object> {
    final SubmitOrderActivity activity;

    OrderEditCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.color.main_green);
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(Object result) {
        try {
            JSONObject json = new JSONObject(result.toString());
            if (json.optString("code").equals("200")) {
                activity.submitButton.setEnabled(true);
                // The event is posted before finish(), so it goes out even though this screen then
                // closes.
                new OrderAction(OrderAction.OrderOperation.edit).post();
                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (json.optString("code").equals("4022222")) {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setBackgroundResource(R.color.main_green);
                // The dialog shows the server's message. The submit button is already re-enabled,
                // so the user can submit again after choosing.
                AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage(json.optString("message"))
                        .setPositiveButton("确定", (dialog, which) -> {

                            // OK replaces the selected coupon with an empty CouponsInfo and, when
                            // serviceDays is above zero, recalculates the price without it. Cancel
                            // only closes the dialog and keeps the coupon.
                            activity.selectedCoupon = new CouponsInfo();
                            if (activity.serviceDays > 0) {
                                activity.calculatePrice(activity.careType, "" + activity.caregiverGrade,
                                        "" + activity.serviceDays, "", activity.productLevel);
                                AppLogger.info("TAG===", "十八");
                            }

                        })
                        .setNegativeButton("取消", (dialog, which) -> { })
                        .create();
                alertDialog.show();
            } else {
                activity.submitButton.setEnabled(true);
                activity.submitButton.setBackgroundResource(R.color.main_green);
                Toast.makeText(activity, json.optString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is treated like a network failure.
            activity.submitButton.setEnabled(true);
            activity.submitButton.setBackgroundResource(R.color.main_green);
            Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    public void onError(String error) {
        activity.submitButton.setEnabled(true);
        activity.submitButton.setBackgroundResource(R.color.main_green);
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
