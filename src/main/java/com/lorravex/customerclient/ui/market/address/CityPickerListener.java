/*
 * Writes the picker's chosen province, city and district into ShoppingAddressActivity and shows
 * them on its city button.
 */
package com.lorravex.customerclient.ui.market.address;

import android.view.View;

class CityPickerListener implements com.bigkoo.pickerview.listener.OnOptionsSelectListener {

    final ShoppingAddressActivity activity;

    CityPickerListener(ShoppingAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        activity.provinceName = activity.provinces.get(options1).getPickerViewText();
        // The indexes follow the nested lists built by loadCityData. options1 picks the province,
        // option2 picks a city in it, and options3 picks an area in that city. A city with no
        // areas gives the empty string.
        activity.cityName = activity.cityNameLists.get(options1).get(option2);
        activity.districtName = activity.cityAreaLists.get(options1).get(option2).get(options3);
        activity.cityButton.setText(activity.provinceName + "  " + activity.cityName + "  " + activity.districtName);
    }
}
