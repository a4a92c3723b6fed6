// Stand-in for the AMap SDK class AMapLocationClient: turns Android's own LocationManager GPS fixes (last known
// location, then updates every 2 s) into GCJ-02 AMapLocation objects for the listener, on the main looper;
// not the maker's code.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    // This stand-in's own error codes (the callers only test for 0).
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_GPS = 13;
    private static final double ADDRESS_RADIUS_METERS = 30000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationManager locationManager;
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Takes effect at the next startLocation(). */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    /**
     * Asks LocationManager for GPS_PROVIDER updates every AMapLocationClientOption.INTERVAL_MS on the main
     * looper and posts the last known GPS location, if any, first. Missing permission or a missing GPS
     * provider is reported to the listener as an AMapLocation with a non-zero error code.
     */
    public void startLocation() {
        stopLocation();
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            postError(ERROR_NO_GPS, "no LocationManager");
            return;
        }
        try {
            final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    AMapLocationClientOption.INTERVAL_MS, 0f, gpsListener, Looper.getMainLooper());
            if (last != null) main.post(() -> deliver(last));
        } catch (SecurityException e) {
            postError(ERROR_NO_PERMISSION, "location permission missing: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            postError(ERROR_NO_GPS, "GPS provider unavailable: " + e.getMessage());
        }
    }

    /** Removes the LocationManager request and drops fixes not yet delivered. */
    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(gpsListener);
            locationManager = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void postError(int code, String info) {
        final AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER, code, info);
        main.post(() -> {
            AMapLocationListener l = listener;
            if (started && l != null) l.onLocationChanged(error);
        });
    }

    private void deliver(Location wgs84) {
        AMapLocationListener l = listener;
        if (!started || l == null || wgs84 == null) return;
        AMapLocation fix = new AMapLocation(wgs84);
        double[] gcj = wgs84ToGcj02(wgs84.getLatitude(), wgs84.getLongitude());
        fix.setLatitude(gcj[0]);
        fix.setLongitude(gcj[1]);
        Places.Place near = Places.nearest(gcj[0], gcj[1], ADDRESS_RADIUS_METERS);
        if (near != null) fix.setAddress(near.province, near.cityName, near.district);
        l.onLocationChanged(fix);
    }

    // ---- WGS-84 -> GCJ-02, the standard published formula (Krasovsky ellipsoid); no shift outside China ----

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    static double[] wgs84ToGcj02(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lon};
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
