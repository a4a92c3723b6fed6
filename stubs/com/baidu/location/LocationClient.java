// Stand-in for the Baidu Location SDK class LocationClient: turns the fixes Android's LocationManager
// reports (GPS when setOpenGps(true), and the network provider; the last known fix serves as the first
// one) into BDLocations in the requested coordinate type, and hands them to the registered listeners on
// the main looper. Scan span < 1000 ms: one fix per start() or requestLocation(); otherwise the latest
// fix every scan span. Options are read at start(). Without a fix (or without location permission)
// listeners hear nothing. Not the maker's code.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final int MIN_SCAN_SPAN_MS = 1000;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final LocationListener deviceListener = this::onDeviceFix;
    private final Runnable tick = this::onTick;

    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** True while the next fix must be handed to the listeners. */
    private boolean waitingForFix;
    private Location latest;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        waitingForFix = true;
        if (option.openGps) {
            requestUpdates(LocationManager.GPS_PROVIDER);
        }
        requestUpdates(LocationManager.NETWORK_PROVIDER);
        Location last = lastKnownLocation();
        if (last != null) {
            mainHandler.post(() -> onDeviceFix(last));
        }
        if (isPeriodic()) {
            mainHandler.postDelayed(tick, option.scanSpan);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        waitingForFix = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (locationManager != null) {
            locationManager.removeUpdates(deviceListener);
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Asks for one more fix: the latest the device has reported, or the next one to come. */
    public synchronized void requestLocation() {
        if (!started) {
            return;
        }
        waitingForFix = true;
        Location current = latest != null ? latest : lastKnownLocation();
        if (current != null) {
            mainHandler.post(() -> onDeviceFix(current));
        }
    }

    // ---- internals ----

    private boolean isPeriodic() {
        return option.scanSpan >= MIN_SCAN_SPAN_MS;
    }

    private void requestUpdates(String provider) {
        if (locationManager == null) {
            return;
        }
        try {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, isPeriodic() ? option.scanSpan : 0, 0f,
                        deviceListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission or no such provider: this provider gives no fixes.
        }
    }

    private Location lastKnownLocation() {
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider.
            }
        }
        return best;
    }

    private void onDeviceFix(Location location) {
        BDLocation fix;
        synchronized (this) {
            if (!started) {
                return;
            }
            latest = location;
            if (!waitingForFix) {
                return;
            }
            waitingForFix = false;
            fix = toBDLocation(location);
        }
        deliver(fix);
    }

    private void onTick() {
        BDLocation fix = null;
        synchronized (this) {
            if (!started || !isPeriodic()) {
                return;
            }
            if (latest != null && !waitingForFix) {
                fix = toBDLocation(latest);
            }
            mainHandler.postDelayed(tick, option.scanSpan);
        }
        if (fix != null) {
            deliver(fix);
        }
    }

    private void deliver(BDLocation fix) {
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
    }

    private BDLocation toBDLocation(Location location) {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        String coorType = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.ROOT);
        if (!coorType.equals("wgs84")) {
            double[] p = CoordConverter.wgs84ToGcj02(lat, lng);
            if (coorType.equals("bd09ll")) {
                p = CoordConverter.gcj02ToBd09(p[0], p[1]);
            } else {
                coorType = "gcj02";
            }
            lat = p[0];
            lng = p[1];
        }
        BDLocation fix = new BDLocation();
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setCoorType(coorType);
        fix.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0f);
        fix.setSpeed(location.hasSpeed() ? location.getSpeed() * 3.6f : 0f);
        fix.setDirection(location.hasBearing() ? location.getBearing() : 0f);
        long time = location.getTime() != 0 ? location.getTime() : System.currentTimeMillis();
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)));
        // This stub only ever sets TypeGpsLocation or TypeNetWorkLocation. The SDK also calls
        // listeners with failure codes in getLocType when it cannot locate. Here, listeners get
        // nothing until the device reports a fix.
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        return fix;
    }
}
