/*
 * Fills the address block of the submit screen from the default shop address response, which
 * ShopSubmitActivity.loadDefaultAddress requests. It first dismisses the activity's state helper.
 * It then either shows the address layout, with name, phone and full address, and stores addressId
 * for order creation, or shows the add-address prompt instead.
 */
package com.lorravex.customerclient.ui.shopsubmit;

import android.text.TextUtils;
import android.view.View;

import com.lorravex.customerclient.model.response.RespShopAddressDetail;
import com.lorravex.customerclient.request.Callback;

class AddressDetailCallback implements Callback<RespShopAddressDetail> {
    final ShopSubmitActivity activity;

    AddressDetailCallback(ShopSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(RespShopAddressDetail response) {
        // The dismiss runs before the null check, so the loading state ends even when the response
        // is null.
        activity.getStateHelper().dismiss();
        if (response != null) {
            // A success code alone is not enough: a missing data object or an empty address string
            // also leads to the add-address prompt.
            if (TextUtils.equals(response.code, "200") && response.data != null && !TextUtils.isEmpty(response.data.address)) {
                activity.addressLayout.setVisibility(View.VISIBLE);
                activity.addAddressText.setVisibility(View.GONE);
                activity.addressId = response.data.id;
                String contactName = response.data.contact_name;
                String contactPhone = response.data.contact_phone;
                if (!TextUtils.isEmpty(contactPhone)) {
                    // For example, name "A" and phone "123" give "A", then eight spaces, then
                    // "123".
                    contactName = new StringBuilder(contactName).append("        ").append(contactPhone).toString();
                }
                activity.nameText.setText(contactName);
                // The four parts are joined with no separator, unlike the spaced format that
                // onActivityResult uses for a picked address.
                activity.addressText.setText(String.format("%s%s%s%s",
                        response.data.province_name, response.data.city_name,
                        response.data.district_name, response.data.address));
            } else {
                activity.addressLayout.setVisibility(View.GONE);
                activity.addAddressText.setVisibility(View.VISIBLE);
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
