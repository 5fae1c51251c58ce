/*
 * Parses the shared product data response into three AppUtils lists. product_item items become
 * care entries, city_item items become cities and city_wait items become hot cities. Each list is
 * cleared and refilled only when its section carries an items array, so a missing section leaves
 * the old contents.
 */
package com.lorravex.customerclient.ui.home;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.CityItem;
import com.lorravex.customerclient.model.SingleItemInfo;
import com.lorravex.customerclient.request.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductInfoCallback implements Callback<Object> {
    final HomeFragment fragment;

    ProductInfoCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        JSONObject jsonObj = null;

        try {
            // response is read through toString, so it must be JSON text.
            jsonObj = new JSONObject(response.toString());

            JSONObject   productSection   = jsonObj.optJSONObject("product_item");
            // A missing section yields null and skips this list. A section without items throws
            // instead, which ends parsing and leaves the later sections untouched.
            JSONArray    productItems     = null != productSection ? productSection.getJSONArray("items") : null;
            SingleItemInfo itemInfo;

            if (null != productItems) {
                if(AppUtils.careItems.size() > 0){
                    AppUtils.careItems.clear();
                }

                for (int i = 0; i < productItems.length(); i++) {
                    JSONObject item = productItems.getJSONObject(i);
                    itemInfo = new SingleItemInfo();
                    // optString yields an empty string for absent fields rather than failing.
                    itemInfo.set_care_type(item.optString("care_type"));
                    itemInfo.set_name(item.optString("name"));
                    itemInfo.set_timeType(item.optString("time_type"));
                    AppUtils.careItems.add(itemInfo);
                }
            }

            JSONObject citySection = jsonObj.optJSONObject("city_item");
            JSONArray cityItems = null != citySection ? citySection.getJSONArray("items") : null;

            if (null != cityItems) {
                if(AppUtils.cityList.size() > 0){
                    AppUtils.cityList.clear();
                }

                for (int i = 0; i < cityItems.length(); i++) {
                    JSONObject cityJson = cityItems.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(cityJson.optString("city_id"));
                    cityItem.setCityName(cityJson.optString("city_name"));
                    AppUtils.cityList.add(cityItem);
                }
            }

            // Waiting cities fill hotCityList with the same fields as city_item.
            JSONObject waitSection = jsonObj.optJSONObject("city_wait");
            JSONArray waitItems = null != waitSection ? waitSection.getJSONArray("items") : null;

            if (null != waitItems) {
                if(AppUtils.hotCityList.size() > 0){
                    AppUtils.hotCityList.clear();
                }

                for (int i = 0; i < waitItems.length(); i++) {
                    JSONObject waitItem = waitItems.getJSONObject(i);
                    CityItem cityItem = new CityItem();
                    cityItem.setCityId(waitItem.optString("city_id"));
                    cityItem.setCityName(waitItem.optString("city_name"));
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
