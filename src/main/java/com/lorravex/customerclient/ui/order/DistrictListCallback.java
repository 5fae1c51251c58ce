/*
 * Stores the district reply for the city. districtDataList keeps the full entries, which
 * DistrictSelectCallback searches to turn a district name into its id, and each name is appended
 * to cityDisplayNames. Only a "200" reply with a non-empty list changes anything, and failures and
 * errors are ignored.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespDistrictInfo;
import com.lorravex.customerclient.request.Callback;

class DistrictListCallback implements Callback<RespDistrictInfo> {
    final SubmitOrderActivity activity;

    DistrictListCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {}

    public void onSuccess(RespDistrictInfo result) {
        try {
            if (TextUtils.equals(result.code, "200")) {
                if (result.data != null && result.data.size() > 0) {
                    activity.districtDataList = result.data;
                    for (int i = 0; i < result.data.size(); i++) {
                        activity.cityDisplayNames.add(result.data.get(i).name);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(String error) {}
}
