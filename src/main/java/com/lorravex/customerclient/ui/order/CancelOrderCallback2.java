/*
 * Reports the outcome of a server call on the given OrderDetailAcitivty. A non-null result whose
 * data is true calls payOrder, and a null or false result does nothing. A connection failure and
 * an error reply each show a short toast.
 */
package com.lorravex.customerclient.ui.order;

import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.model.response.RespTrue;
import com.lorravex.customerclient.request.Callback;

class CancelOrderCallback2 implements Callback<RespTrue> {
    final OrderDetailAcitivty activity;

    CancelOrderCallback2(OrderDetailAcitivty activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, activity.getString(R.string.connect_exception),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespTrue result) {
        if (result != null && result.data){
            activity.payOrder();
        }
    }

    @Override
    public void onError(String msg) {
        Toast.makeText(activity, activity.getString(R.string.order_cancel_error),
                Toast.LENGTH_SHORT).show();
    }
}
