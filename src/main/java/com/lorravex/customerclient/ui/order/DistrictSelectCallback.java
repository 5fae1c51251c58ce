/*
 * Acts on the reply to a care-recipient update without reading the reply body. With type 1, the
 * chosen district name is mapped to its id through districtDataList, and the order is updated with
 * that id and the address field. Any other type reprices the order through resubmitPrice(). A
 * failure or an error shows the update-failed message.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.request.Callback;

class DistrictSelectCallback implements Callback<Object> {
    final SubmitOrderActivity activity;
    final int type;
    final String districtName;

    DistrictSelectCallback(SubmitOrderActivity activity, int type, String districtName) {
        this.activity = activity;
        this.type = type;
        this.districtName = districtName;
    }

    public void onFailure() {
        Toast.makeText(activity, activity.getResources().getString(R.string.update_becare_fail), Toast.LENGTH_SHORT).show();
    }

    public void onSuccess(Object result) {
        if (type == 1) {
            // With type 1 and no district list loaded, nothing happens at all, not even the order
            // update.
            if ((activity.districtDataList != null) && (activity.districtDataList.size() > 0)) {
                for (int i = 0; i < activity.districtDataList.size(); i++) {
                    // Matching is by name and the last match wins. With no match, pendingDistrictId
                    // keeps whatever value it held before.
                    if (TextUtils.equals(districtName, activity.districtDataList.get(i).name)) {
                        activity.pendingDistrictId = activity.districtDataList.get(i).district_id;
                    }
                }
                activity.updateOrder(activity.pendingDistrictId, activity.addressEdit.getText().toString());
            }
        } else {
            activity.resubmitPrice();
        }
    }

    public void onError(String error) {
        Toast.makeText(activity, activity.getResources().getString(R.string.update_becare_fail), Toast.LENGTH_SHORT).show();
    }
}
