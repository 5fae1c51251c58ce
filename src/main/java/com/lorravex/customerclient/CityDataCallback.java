/*
 * Parses a JSON reply into three shared lists in AppUtils: care items from product_item, all
 * cities from city_item, and hot cities from city_wait, each read from that section's items array.
 * The lists are cleared and refilled in that order, so a later section that throws leaves the
 * earlier lists already replaced. The failure and error callbacks do nothing, so the previous
 * lists stay as they were.
 */
package com.lorravex.customerclient;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CityItem;
import com.lorravex.customerclient.model.SingleItemInfo;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CityDataCallback implements Callback<Object> {
    final MainActivity activity;

    CityDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // The result goes through toString, so the same text is parsed whatever object
            // arrives; text that is not JSON throws before any list is touched.
            JSONObject json = new JSONObject(result.toString());
            JSONObject productItem = json.getJSONObject("product_item");
            JSONArray careItems = productItem.getJSONArray("items");
            if (careItems != null) {
                // The list is cleared only after its items array has been read, so a missing
                // product_item section throws before the old care items are lost.
                if (AppUtils.careItems.size() > 0) AppUtils.careItems.clear();
                for (int i = 0; i < careItems.length(); i++) {
                    JSONObject item = careItems.getJSONObject(i);
                    SingleItemInfo info = new SingleItemInfo();
                    // optString yields an empty string for a missing key, so items with missing
                    // fields are still added.
                    info.set_care_type(item.optString("care_type"));
                    info.set_name(item.optString("name"));
                    info.set_timeType(item.optString("time_type"));
                    AppUtils.careItems.add(info);
                }
            }
            JSONObject cityItem = json.getJSONObject("city_item");
            JSONArray cities = cityItem.getJSONArray("items");
            if (cities != null) {
                if (AppUtils.cityList.size() > 0) AppUtils.cityList.clear();
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    CityItem item = new CityItem();
                    item.setCityId(city.optString("city_id"));
                    item.setCityName(city.optString("city_name"));
                    AppUtils.cityList.add(item);
                }
            }
            JSONObject cityWait = json.getJSONObject("city_wait");
            JSONArray hotCities = cityWait.getJSONArray("items");
            if (hotCities != null) {
                if (AppUtils.hotCityList.size() > 0) AppUtils.hotCityList.clear();
                for (int k = 0; k < hotCities.length(); k++) {
                    JSONObject hotCity = hotCities.getJSONObject(k);
                    CityItem item = new CityItem();
                    item.setCityId(hotCity.optString("city_id"));
                    item.setCityName(hotCity.optString("city_name"));
                    AppUtils.hotCityList.add(item);
                }
            }
        } catch (JSONException e) {
            // Parse errors are printed and appended to the log file; any lists already refilled
            // before the error stay as they are.
            e.printStackTrace();
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(String error) {
    }
}
