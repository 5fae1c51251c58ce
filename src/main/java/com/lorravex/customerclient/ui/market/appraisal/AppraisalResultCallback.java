/*
 * Handles the server's reply to an appraisal submission for ShopAppraisalActivity, dismissing the
 * activity's state helper in every outcome before showing any toast.
 */
package com.lorravex.customerclient.ui.market.appraisal;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.PaymentAction;

class AppraisalResultCallback implements Callback<BaseRsp> {
    final ShopAppraisalActivity activity;

    AppraisalResultCallback(ShopAppraisalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        activity.getStateHelper().dismiss();
        // Only code "200" counts as success: it shows the server message, posts an appraise
        // payment event and closes the screen. Any other code, or a null reply, leaves the screen
        // open and shows no message.
        if (rsp != null && TextUtils.equals(rsp.code, "200")) {
            Toast.makeText(activity, rsp.message, Toast.LENGTH_SHORT).show();
            new PaymentAction(PaymentAction.PaymentOperation.appraise).post();
            activity.finish();
        }
    }

    @Override
    public void onError(String error) {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
