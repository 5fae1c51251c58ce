// Stand-in for the AMap 2D map SDK (a renderer: no map tiles are drawn here): an area on the map, kept.
package com.amap.api.maps2d.model;

import java.util.List;

public class Polygon {

    private final List<LatLng> points;
    private int fillColor;
    private final int strokeColor;

    public Polygon(PolygonOptions options) {
        points = options.points;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
