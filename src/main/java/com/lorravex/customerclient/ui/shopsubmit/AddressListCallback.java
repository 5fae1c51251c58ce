/*
 * Records whether the user has any saved shop address, which decides which screen the add-address
 * prompt opens in ShopSubmitActivity.onClick. A null response leaves hasAddress unchanged.
 * Otherwise hasAddress is true only for a "200" code with a non-empty list.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespShopAddressList;
import com.lorravex.customerclient.request.Callback;

class AddressListCallback implements Callback<RespShopAddressList> {
    final ShopSubmitActivity activity;

    AddressListCallback(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RespShopAddressList response) {
        if (response != null) {
            if (TextUtils.equals(response.code, "200") && response.data != null && response.data.size() > 0) {
                activity.hasAddress = true;
            } else {
                activity.hasAddress = false;
            }
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String errMsg) {

    }
}
