// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here): a marker; no info window is drawn.
package com.amap.api.maps2d.model;

public class Marker {

    public void showInfoWindow() {
    }
}
