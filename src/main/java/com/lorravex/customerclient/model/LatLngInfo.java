/*
 * Plain holder of one latitude and longitude pair as doubles, read and written through its getters
 * and setters; both are 0.0 until set.
 */
package com.lorravex.customerclient.model;

/**
 * One point of a service area outline.
 */
public class LatLngInfo {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
