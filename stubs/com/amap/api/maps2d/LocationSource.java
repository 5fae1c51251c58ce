// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here): the source of my-location fixes the map asks for.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
