// Stand-in for the AMap location SDK (a device: no GPS or network fix here). Each startLocation reports one
// fix, on the main looper, at the point set by the system property amap.location ("latitude,longitude";
// default 41.805699,123.431472: 市府广场, Shenyang), with the city of the nearest place in stubs/amap_places.txt.
// amap.location=off reports a failed fix instead (error 12, no location permission).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        AMapLocation location = new AMapLocation("lbs");
        String[] setting = System.getProperty("amap.location", "41.805699,123.431472").split(",");
        if (setting.length < 2) {
            location.errorCode = 12;
            location.errorInfo = "no location permission";
        } else {
            location.setLatitude(Double.parseDouble(setting[0].trim()));
            location.setLongitude(Double.parseDouble(setting[1].trim()));
            StubPlaces.Place place = StubPlaces.nearest(location.getLatitude(), location.getLongitude());
            location.city = place != null ? place.city : "";
        }
        listener.onLocationChanged(location);
    }
}
