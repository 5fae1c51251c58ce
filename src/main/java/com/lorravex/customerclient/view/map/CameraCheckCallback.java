/*
 * Sets the map screen's serviceAvailable flag from the reply to a service-area check, and a null
 * reply counts as outside. Unlike the address check, it shows nothing. Error and failure replies
 * leave the flag as it was.
 */
package com.lorravex.customerclient.view.map;

import android.text.TextUtils;

import com.lorravex.customerclient.model.LocationInMapInfo;
import com.lorravex.customerclient.request.Callback;

/**
 * Service-area answer for the map centre: code "200" is inside, anything else outside.
 */
class CameraCheckCallback implements Callback<LocationInMapInfo> {
    final MapLocationActivity activity;

    CameraCheckCallback(MapLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LocationInMapInfo info) {
        activity.serviceAvailable = info != null && TextUtils.equals(info.code, "200");
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onFailure() {
    }
}
