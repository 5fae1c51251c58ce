// Stand-in for the AMap location SDK (a device: no GPS or network fix here): options, kept but not needed
// (the stand-in reports one fix with its city per startLocation).
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Hight_Accuracy }

    private AMapLocationMode mode;
    private boolean onceLocation;
    private boolean needAddress;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
