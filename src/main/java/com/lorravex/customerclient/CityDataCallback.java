package com.lorravex.customerclient;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CityItem;
import com.lorravex.customerclient.model.SingleItemInfo;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replaces the shared lists in AppUtils with the care items, cities and hot cities from the
 * response.
 */
class CityDataCallback implements Callback<Object> {
    final MainActivity activity;

    CityDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            JSONObject json = new JSONObject(result.toString());
            JSONObject jsonObj1 = json.getJSONObject("product_item");
            // getJSONArray throws when "items" is absent, ending the parse; lists filled by
            // earlier sections keep their new content.
            JSONArray jsonAr1 = jsonObj1.getJSONArray("items");
            if (jsonAr1 != null) {
                // A present array replaces the whole list; an empty array leaves it empty.
                if (AppUtils.careItems.size() > 0) AppUtils.careItems.clear();
                for (int i = 0; i < jsonAr1.length(); i++) {
                    JSONObject obj1 = jsonAr1.getJSONObject(i);
                    SingleItemInfo info = new SingleItemInfo();
                    // optString yields "" for a missing field rather than failing the item.
                    info.set_care_type(obj1.optString("care_type"));
                    info.set_name(obj1.optString("name"));
                    info.set_timeType(obj1.optString("time_type"));
                    AppUtils.careItems.add(info);
                }
            }
            JSONObject jsonObj2 = json.getJSONObject("city_item");
            JSONArray jsonAr2 = jsonObj2.getJSONArray("items");
            if (jsonAr2 != null) {
                if (AppUtils.cityList.size() > 0) AppUtils.cityList.clear();
                for (int j = 0; j < jsonAr2.length(); j++) {
                    JSONObject obj2 = jsonAr2.getJSONObject(j);
                    CityItem item = new CityItem();
                    item.setCityId(obj2.optString("city_id"));
                    item.setCityName(obj2.optString("city_name"));
                    AppUtils.cityList.add(item);
                }
            }
            // The "city_wait" section fills hotCityList.
            JSONObject jsonObj3 = json.getJSONObject("city_wait");
            JSONArray jsonAr3 = jsonObj3.getJSONArray("items");
            if (jsonAr3 != null) {
                if (AppUtils.hotCityList.size() > 0) AppUtils.hotCityList.clear();
                for (int k = 0; k < jsonAr3.length(); k++) {
                    JSONObject obj3 = jsonAr3.getJSONObject(k);
                    CityItem item = new CityItem();
                    item.setCityId(obj3.optString("city_id"));
                    item.setCityName(obj3.optString("city_name"));
                    AppUtils.hotCityList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors are also written to the log file with a class prefix.
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    /**
     * Failure and error leave all lists with their previous content.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String error) {
    }
}
