// Stand-in for the AMap location SDK (a device: no GPS or network fix here): the fix listener.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
