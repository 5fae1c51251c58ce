/*
 * Mutable bean. Both fields are null until set, and each getter returns whatever was last set.
 */
package com.lorravex.customerclient.model;

/**
 * A service city: id and name.
 */
public class CityItem {
    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
