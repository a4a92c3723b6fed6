// Stand-in for the AMap SDK interface AMapLocationListener: receives the stand-in client's fixes and errors; not the maker's code.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
