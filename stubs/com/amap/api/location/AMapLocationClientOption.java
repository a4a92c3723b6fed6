// Stand-in for the AMap SDK class AMapLocationClientOption: keeps the location mode the caller sets; not the maker's code.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /** Continuous locating every 2 s; the caller sets no interval or once-location, so none can be set here. */
    static final long INTERVAL_MS = 2000L;

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }
}
