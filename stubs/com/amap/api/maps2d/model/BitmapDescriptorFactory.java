// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here): icons from resources.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
