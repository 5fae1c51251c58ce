// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here): map controls, kept.
package com.amap.api.maps2d;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
