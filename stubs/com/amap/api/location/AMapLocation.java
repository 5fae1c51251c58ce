// Stand-in for the AMap location SDK (a device: no GPS or network fix here): a fix with its city, or an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String city = "";
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
