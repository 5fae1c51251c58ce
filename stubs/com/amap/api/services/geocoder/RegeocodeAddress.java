// Stand-in for the AMap search SDK (AMap's server is not here): the address found at a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

    String formatAddress = "";
    String city = "";
    String district = "";
    String building = "";

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getBuilding() {
        return building;
    }
}
