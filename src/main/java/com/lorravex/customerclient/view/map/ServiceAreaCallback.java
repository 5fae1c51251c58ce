/*
 * Receives ApiClient's service-area reply, parses it as a JSON array of points with
 * AppUtils.parseLatLngList, and has MapLocationActivity draw them. A reply that is not a valid
 * JSON array is printed and dropped. Errors and failures do nothing.
 */
package com.lorravex.customerclient.view.map;

import com.lorravex.customerclient.common.AppUtils;
import com.lorravex.customerclient.model.LatLngInfo;
import com.lorravex.customerclient.request.Callback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ServiceAreaCallback implements Callback<Object> {

    final MapLocationActivity activity;

    ServiceAreaCallback(MapLocationActivity mapLocationActivity) {
        activity = mapLocationActivity;
    }

    /**
     * Drawing is skipped when the text does not parse or the parser returns null.
     */
    @Override
    public void onSuccess(Object object) {

        JSONArray array = null;
        try {
            array = new JSONArray(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array != null) {
            List<LatLngInfo> serviceAreaList = AppUtils.parseLatLngList(array);
            if (serviceAreaList != null) {
                activity.drawServiceArea(serviceAreaList);
            }
        }
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFailure() {

    }

}
