/*
 * Sets the select-address screen's inServiceArea flag from the reply to a service-area check, and
 * shows that screen's out-of-range toast when the place falls outside. A null reply counts as
 * outside. Error and failure replies change nothing, so the flag keeps its earlier value.
 */
package com.lorravex.customerclient.view.map;

import android.text.TextUtils;

import com.lorravex.customerclient.model.LocationInMapInfo;
import com.lorravex.customerclient.request.Callback;

/**
 * Service-area answer for a picked place: code "200" is inside, anything else outside.
 */
class AddressCheckCallback implements Callback<LocationInMapInfo> {
    final SelectAddressActivity activity;

    AddressCheckCallback(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LocationInMapInfo info) {
        activity.inServiceArea = info != null && TextUtils.equals(info.code, "200");
        if (!activity.inServiceArea) {
            activity.showOutOfRangeToast();
        }
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFailure() {
    }
}
