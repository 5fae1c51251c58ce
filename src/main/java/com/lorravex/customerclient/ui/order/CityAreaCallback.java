/*
 * Builds two parallel lists on the activity from a city-area reply: cityNames gets each city's
 * name, and districtLists gets that city's district names at the same index. Entries are appended,
 * and nothing here clears either list first. Failures, errors and replies without code "200" or
 * without data leave both lists as they are.
 */
package com.lorravex.customerclient.ui.order;

import android.text.TextUtils;

import com.lorravex.customerclient.model.response.RespCityAreaInfo;
import com.lorravex.customerclient.request.Callback;

import java.util.ArrayList;
import java.util.List;

class CityAreaCallback implements Callback<RespCityAreaInfo> {
    final SubmitOrderActivity activity;

    CityAreaCallback(SubmitOrderActivity activity) {
        this.activity = activity;
    }

    public void onFailure() {}

    public void onSuccess(RespCityAreaInfo result) {
        try {
            if (TextUtils.equals(result.code, "200") && result.data != null && result.data.size() > 0) {
                for (int i = 0; i < result.data.size(); i++) {
                    List<String> dlist = new ArrayList<>();
                    activity.cityNames.add(result.data.get(i).name);
                    // A city whose district is not an ArrayList gets an empty districtLists entry,
                    // so the two lists' indexes line up.
                    if (result.data.get(i).district instanceof ArrayList) {
                        List list = (List) result.data.get(i).district;
                        for (Object o : list) {
                            // Each district element is cast to String. A non-string element
                            // throws, which ends the loop, and the catch below logs it.
                            dlist.add((String)o);
                        }
                    }
                    activity.districtLists.add(dlist);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onError(String error) {}
}
