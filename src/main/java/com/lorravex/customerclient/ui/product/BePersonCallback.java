/*
 * Routes the result of a request answered with a BePerson back into NewProductDetailActivity,
 * using the orderType fixed when the callback is built. Failures and errors are reported only with
 * short toasts.
 */
package com.lorravex.customerclient.ui.product;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

/**
 * On a "200" response, orderType 1 opens the referral link carrying the current phone, and orderType
 * 2 goes to order submission. Other values do nothing. Any other code asks the user to log in.
 */
class BePersonCallback implements Callback<BePerson> {
    final NewProductDetailActivity activity;
    final int orderType;
    BePersonCallback(NewProductDetailActivity activity, int orderType) {
        this.activity = activity;
        this.orderType = orderType;
    }

    @Override
    public void onFailure() {
        // A failed request shows the prepare_data text, while onError below shows the
        // network_exception text instead.
        Toast.makeText(activity, activity.getResources().getString(R.string.prepare_data), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BePerson bePerson) {
        // A null response is dropped silently, with no toast and no navigation.
        if (bePerson != null) {
            try {
                if (TextUtils.equals(bePerson.code, "200")) {
                    if (orderType == 1) {
                        activity.loadQrImage("http://www.careshare.example?referee_phone=" + ApiClient.getPhone());
                    } else if (orderType == 2) {
                        activity.goSubmitOrder();
                    }
                } else {
                    activity.requireLogin();
                }
            } catch (Exception e) {
                // Exceptions thrown by the activity calls are only printed, so the user sees
                // nothing if that step fails.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String code) {
        Toast.makeText(activity, activity.getResources().getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
    }
}
