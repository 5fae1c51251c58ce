/*
 * Reacts to a location fix by choosing the city the app works with. It trims the located name into
 * activity.currentCity and calls activity.releaseLocation. It then compares that name with the
 * saved city in ApiClient and with AppUtils.cityList, which CityDataCallback fills. Depending on
 * the outcome it opens the city picker, reloads data for the saved city, adopts the located city,
 * or asks whether to switch; once UserApp.getCitySwitchAnswered is no longer 0, that prompt is not
 * offered again.
 */
package com.lorravex.customerclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.request.ApiClient;
import com.lorravex.customerclient.util.AppLogger;

class CityLocationListener implements AMapLocationListener {
    final MainActivity activity;

    CityLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            activity.currentCity = aMapLocation.getCity();
            // Drops the last character of the located name, so a four-character name becomes three
            // characters; an empty or null name becomes an empty string.
            activity.currentCity = (!TextUtils.isEmpty(activity.currentCity)) ? activity.currentCity.substring(0, activity.currentCity.length() - 1) : "";
            activity.releaseLocation();
            // Without a located name, the picker opens only if no city is saved; a saved city is
            // shown and reloaded only while activity.cityName is empty.
            if (TextUtils.isEmpty(activity.currentCity)) {
                if (TextUtils.isEmpty(ApiClient.getCurrentCity())) {
                    activity.openCityPicker();
                } else if (TextUtils.isEmpty(activity.cityName)) {
                    activity.cityView.setText(ApiClient.getCurrentCityName());
                    //重新刷取数据
                    activity.refreshCityData();
                    AppLogger.info("TAG===", "ReloadData()/1111");
                }
            } else {
                // If the city list is loaded, the located city is not in it, and no city is saved,
                // the user has to pick a city.
                if (AppUtils.cityList != null && AppUtils.cityList.size() > 0 && TextUtils.isEmpty(AppUtils.getCityIdByName(activity.currentCity))
                        && TextUtils.isEmpty(ApiClient.getCurrentCity())) {
                    activity.openCityPicker();
                    return;
                }
                // With no saved city, the located city is saved as both id and name, shown, and
                // its data reloaded.
                if (TextUtils.isEmpty(ApiClient.getCurrentCity())) {
                    ApiClient.setCurrentCity(AppUtils.getCityIdByName(activity.currentCity));
                    ApiClient.setCurrentCityName(activity.currentCity);
                    activity.setCity(activity.currentCity);
                    activity.refreshCityData();
                    AppLogger.info("TAG===", "ReloadData()/2222");
                } else if (!TextUtils.isEmpty(AppUtils.getCityNameById(ApiClient.getCurrentCity()))
                        && !TextUtils.equals(AppUtils.getCityNameById(ApiClient.getCurrentCity()), activity.currentCity)
                        && UserApp.getCitySwitchAnswered() == 0 && !TextUtils.isEmpty(AppUtils.getCityIdByName(activity.currentCity))) {
                    // The prompt needs a known saved city that differs from a located city in the
                    // list, and citySwitchAnswered of 0; both buttons set it to 1.
                    Dialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("系统定位您在" + activity.currentCity + ",需要切到" + activity.currentCity + "吗?")
                            .setPositiveButton("切换", (dialog1, which) -> {
                                UserApp.setCitySwitchAnswered(1);
                                // Choosing to switch stores the located city's list index, id and
                                // name, then shows the city and reloads its data.
                                activity.selectedCityIndex = AppUtils.getCityIndexByName(activity.currentCity);
                                ApiClient.setCurrentCity(AppUtils.getCityIdByName(activity.currentCity));
                                ApiClient.setCurrentCityName(activity.currentCity);
                                activity.cityView.setText(activity.currentCity);
                                //重新刷取数据
                                activity.refreshCityData();
                                AppLogger.info("TAG===", "ReloadData()/3333");
                            })
                            .setNegativeButton("取消", (dialog12, which) -> UserApp.setCitySwitchAnswered(1))
                            .create();
                    // Not cancelable, so one of the two buttons always runs and sets citySwitchAnswered.
                    dialog.setCancelable(false);
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
            }
        } else {
            // A null location leaves a saved city in place and opens the picker only when no city
            // is saved.
            if (TextUtils.isEmpty(ApiClient.getCurrentCity())) {
                activity.openCityPicker();
            }
            AppLogger.debug("AmapErr", "定位失败");
        }
    }
}
