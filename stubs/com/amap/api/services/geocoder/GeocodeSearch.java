// Stand-in for the AMap search SDK (AMap's server is not here): geocoding and reverse geocoding against the
// place list in stubs/ (StubPlaces), answered on the main looper with code 1000. A point is given the address
// of the nearest place (its name as the building when within the query's radius); a name lands on the first
// place of the city that matches it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeAddress address = new RegeocodeAddress();
        StubPlaces.Place p = StubPlaces.nearest(query.point.getLatitude(), query.point.getLongitude());
        if (p != null) {
            address.formatAddress = p.formatAddress();
            address.city = p.city;
            address.district = p.district;
            if (p.distanceTo(query.point.getLatitude(), query.point.getLongitude()) <= query.radius) {
                address.building = p.name;
            }
        }
        final RegeocodeResult result = new RegeocodeResult(address);
        final OnGeocodeSearchListener l = listener;
        if (l != null) {
            handler.post(() -> l.onRegeocodeSearched(result, 1000));
        }
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        List<GeocodeAddress> list = new ArrayList<>();
        for (StubPlaces.Place p : StubPlaces.find(query.locationName, query.city)) {
            list.add(new GeocodeAddress(new LatLonPoint(p.lat, p.lng)));
        }
        final GeocodeResult result = new GeocodeResult(list);
        final OnGeocodeSearchListener l = listener;
        if (l != null) {
            handler.post(() -> l.onGeocodeSearched(result, 1000));
        }
    }
}
