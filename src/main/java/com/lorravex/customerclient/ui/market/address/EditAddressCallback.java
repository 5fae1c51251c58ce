/*
 * Handles the reply to an update-address request. A failure or error shows a short toast. A "200"
 * reply posts an edit EditAction and closes the form. A null reply or any other code does nothing.
 */
package com.lorravex.customerclient.ui.market.address;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.BaseRsp;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.EditAction;

class EditAddressCallback implements Callback<BaseRsp> {
    final ShoppingAddressActivity activity;

    EditAddressCallback(ShoppingAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseRsp rsp) {
        if (rsp != null) {
            if (TextUtils.equals(rsp.code, "200")) {
                // Unlike the add reply, closing here does not depend on the source extra.
                new EditAction(EditAction.EditType.edit).post();
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
