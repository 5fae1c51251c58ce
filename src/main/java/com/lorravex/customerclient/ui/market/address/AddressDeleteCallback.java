/*
 * Handles the reply to a delete-address request. Each outcome first dismisses the state helper
 * that deleteAddress showed. A failure or error then shows a toast, and a "200" reply closes the
 * edit form.
 */
package com.lorravex.customerclient.ui.market.address;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;

class AddressDeleteCallback implements Callback<BaseRsp> {
    final ShoppingAddressActivity activity;

    AddressDeleteCallback(ShoppingAddressActivity activity){
        this.activity=activity;
    }

    @Override
    public void onFailure() {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity,"网络不给力,请稍候重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        activity.getStateHelper().dismiss();
        // A null reply or any code other than "200" leaves the form open with no message.
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String message) {
        activity.getStateHelper().dismiss();
        Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
    }
}
