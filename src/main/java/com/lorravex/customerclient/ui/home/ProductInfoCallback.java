package com.lorravex.customerclient.ui.home;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CityItem;
import com.lorravex.customerclient.model.SingleItemInfo;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the config response into AppUtils.careItems, AppUtils.cityList and AppUtils.hotCityList,
 * in that order.
 */
class ProductInfoCallback implements Callback<Object> {
    final HomeFragment fragment;

    ProductInfoCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObj = null;

        try {
            jsonObj = new JSONObject(response.toString());

            // Each section is parsed in turn. A JSONException in a later section leaves the
            // earlier lists already replaced and the later ones as they were.
            JSONObject   object1   = jsonObj.optJSONObject("product_item");
            JSONArray    array     = null != object1 ? object1.getJSONArray("items") : null;
            SingleItemInfo itemInfo;

            if (null != array) {
                // The list is cleared only once a new array has been read, so it is replaced
                // wholesale.
                if(AppUtils.careItems.size() > 0){
                    AppUtils.careItems.clear();
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    itemInfo = new SingleItemInfo();
                    // optString returns "" for missing keys, so missing fields become empty
                    // strings, not null.
                    itemInfo.set_care_type(item.optString("care_type"));
                    itemInfo.set_name(item.optString("name"));
                    itemInfo.set_timeType(item.optString("time_type"));
                    AppUtils.careItems.add(itemInfo);
                }
            }

            JSONObject object2 = jsonObj.optJSONObject("city_item");
            JSONArray array2 = null != object2 ? object2.getJSONArray("items") : null;

            if (null != array2) {
                // The same replace rule applies: the city list is cleared only after "city_item"
                // has been read.
                if(AppUtils.cityList.size() > 0){
                    AppUtils.cityList.clear();
                }

                for (int i = 0; i < array2.length(); i++) {
                    JSONObject item2 = array2.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(item2.optString("city_id"));
                    cityItem.setCityName(item2.optString("city_name"));
                    AppUtils.cityList.add(cityItem);
                }
            }

            JSONObject object3 = jsonObj.optJSONObject("city_wait");
            JSONArray array3 = null != object3 ? object3.getJSONArray("items") : null;

            if (null != array3) {
                // "city_wait" fills hotCityList with the same city_id and city_name fields.
                if(AppUtils.hotCityList.size() > 0){
                    AppUtils.hotCityList.clear();
                }

                for (int i = 0; i < array3.length(); i++) {
                    JSONObject item3 = array3.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(item3.optString("city_id"));
                    cityItem.setCityName(item3.optString("city_name"));
                    AppUtils.hotCityList.add(cityItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.saveLogFile("MainActivity:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onError(String message) {

    }
}
