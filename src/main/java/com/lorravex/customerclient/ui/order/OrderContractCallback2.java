/*
 * Decides whether the order needs an agreement. A "200" reply whose data has a non-empty title
 * sets needAgreement and shows the bottom bar, and every other outcome hides the bar.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespOrderContract;
import com.lorravex.customerclient.request.Callback;

class OrderContractCallback2 implements Callback<RespOrderContract> {
    final SubmitOrderActivity activity;

    OrderContractCallback2(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        activity.bottomBarLayout.setVisibility(View.GONE);
    }

    public void onSuccess(RespOrderContract result) {
        if (result != null) {
            if (TextUtils.equals(result.code, "200")) {
                if ((result.data != null) && (!TextUtils.isEmpty(result.data.title))) {
                    activity.needAgreement = true;
                    activity.bottomBarLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // needAgreement is cleared only for a non-null result. A null result hides the bar but
            // keeps the earlier flag.
            activity.needAgreement = false;
        }
        activity.bottomBarLayout.setVisibility(View.GONE);
    }

    public void onError(String error) {
        activity.bottomBarLayout.setVisibility(View.GONE);
    }
}
