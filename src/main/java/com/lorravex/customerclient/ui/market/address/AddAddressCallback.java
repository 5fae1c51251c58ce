/*
 * Handles the server reply to an add-address request from ShoppingAddressActivity. A failure or
 * error shows a short toast. A reply with code "200" posts an add EditAction and closes the form,
 * but only when the activity's source extra is non-empty.
 */
package com.lorravex.customerclient.ui.market.address;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.model.response.RespShopAddressAdd;
import com.lorravex.customerclient.request.Callback;
import com.lorravex.customerclient.util.event.EditAction;

class AddAddressCallback implements Callback<RespShopAddressAdd> {
    final ShoppingAddressActivity activity;

    AddAddressCallback(ShoppingAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity, "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(RespShopAddressAdd rsp) {
        if (rsp != null) {
            // Any code other than "200" returns silently and leaves the form open with no message.
            if (!TextUtils.equals(rsp.code, "200")) {
                return;
            }
            // The list screen's add button sets source to "1", so a form opened that way closes
            // here after a successful add.
            if (!TextUtils.isEmpty(activity.source)) {
                new EditAction(EditAction.EditType.add).post();
                activity.finish();
            }
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
