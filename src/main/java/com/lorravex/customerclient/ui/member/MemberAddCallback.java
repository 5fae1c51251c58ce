/*
 * Handles the reply to creating a member order. Every outcome first dismisses the activity's
 * loading dialog. A "200" reply that carries an order number opens the pay page with pay type "9".
 * Other codes show the server message as a short toast, and errors show the error text.
 */
package com.lorravex.customerclient.ui.member;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.response.RespMemberAddInfo;
import com.lorravex.customerclient.request.Callback;

class MemberAddCallback implements Callback<RespMemberAddInfo> {
    /**
     * Kept from the request so it can be passed on to the pay page along with the order number.
     */
    final String amount;
    final MemberWebActivity activity;

    MemberAddCallback(MemberWebActivity activity, String amount){
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onFailure(){
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(RespMemberAddInfo resp){
        activity.loadingDialog.dismiss();
        if (resp != null) {
            if (TextUtils.equals(resp.code, "200")) {
                // A 200 reply without data or order number ends here with nothing shown.
                if(resp.data != null && !TextUtils.isEmpty(resp.data.order_no))
                    activity.openPayPage(resp.data.order_no, amount, "9");
            } else {
                Toast.makeText(activity, resp.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String error){
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
