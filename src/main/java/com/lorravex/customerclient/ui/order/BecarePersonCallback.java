/*
 * Fills the order form from the user's saved care recipients. A null result or a code other than
 * "200" changes nothing. With no saved recipient, the form falls back to the current city.
 * Otherwise the entry flagged as default supplies gender and name, and also the district and
 * address when its city is the current one. Each path ends by loading the contract agreement and
 * the districts for the chosen city.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.BePerson;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.request.Callback;

import java.util.List;

class BecarePersonCallback implements Callback<BePerson> {
    final SubmitOrderActivity activity;

    BecarePersonCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_is_busy_please_reload),
                Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(BePerson result) {
        try {
            if (result != null && TextUtils.equals(result.code, "200")) {
                // An empty list hides the protocol text. Districts load for cityId as it already
                // stands, since this branch does not set it.
                if ((result.data.items == null) || (result.data.items.size() <= 0)) {
                    activity.protocolText.setVisibility(View.GONE);
                    activity.cityText.setText(ApiClient.getCurrentCityName());
                    activity.loadContractAgreement(activity.careType, ApiClient.getCurrentCity());
                    activity.loadDistricts(activity.cityId);
                } else {
                    // The protocol text is left as it is when entryType is "modfiy".
                    if (!activity.entryType.equals("modfiy")) {
                        activity.protocolText.setVisibility(View.VISIBLE);
                    }
                    List<BePerson.BecareDataItem> list = result.data.items;
                    // Every item with is_default "1" rewrites the form, so if several are flagged
                    // the last one wins. If none is flagged, the form is left untouched.
                    for (BePerson.BecareDataItem item : list) {
                        if (item.is_default.equals("1")) {
                            activity.becareId = item.becare_id;
                            // Gender "1" selects the female button. Any other value, null
                            // included, selects male and stores "2".
                            if (TextUtils.equals(item.gender, "1")) {
                                activity.femaleRadio.setChecked(true);
                                activity.becareGender = "1";
                            } else {
                                activity.maleRadio.setChecked(true);
                                activity.becareGender = "2";
                            }
                            activity.becareNameEdit.setText(item.name);

                            // A saved address from another city is dropped. The form resets to the
                            // current city with a blank district and address, so the district and
                            // address shown always belong to the current city.
                            if (TextUtils.equals(item.city_name, ApiClient.getCurrentCityName())) {
                                activity.cityText.setText(item.city_name);
                                activity.districtText.setText(item.district_name);
                                activity.addressEdit.setText(item.detailed_address);

                                // cityId is looked up from the saved city name, and the agreement
                                // and districts then load for that city.
                                activity.cityId = AppUtils.getCityIdByName(item.city_name);
                                activity.loadContractAgreement(activity.careType, activity.cityId);
                                activity.loadDistricts(activity.cityId);
                            } else {
                                activity.cityText.setText(ApiClient.getCurrentCityName());
                                activity.districtText.setText("");
                                activity.addressEdit.setText("");
                                activity.cityId = ApiClient.getCurrentCity();

                                activity.loadContractAgreement(activity.careType, ApiClient.getCurrentCity());
                                activity.loadDistricts(activity.cityId);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(String e) {
        Toast.makeText(activity, activity.getResources().getString(R.string.server_is_busy_please_reload),
                Toast.LENGTH_SHORT).show();
    }
}
