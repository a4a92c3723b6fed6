// Stand-in for the AMap SDK class AMap: keeps the markers, polylines, circles, multi-point overlays, camera,
// my-location settings and listeners the screen gives it; nothing is drawn; not the maker's code.
// Safe to call from a worker thread (the screen adds markers from one); listeners run on the caller's thread.
package com.amap.api.maps;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem item);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final int FALLBACK_VIEW_PX = 512; // used while the view has no size yet
    private static final String KEY_LAT = "com.amap.stub.camera.lat";
    private static final String KEY_LON = "com.amap.stub.camera.lon";
    private static final String KEY_ZOOM = "com.amap.stub.camera.zoom";
    private static final String KEY_TILT = "com.amap.stub.camera.tilt";
    private static final String KEY_BEARING = "com.amap.stub.camera.bearing";

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<MultiPointOverlay> multiPointOverlays = new ArrayList<>();

    // Start centre: Beijing, zoom 10, until the caller moves the camera.
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10f, 0f, 0f);
    private CancelableCallback runningAnimation;
    private Runnable runningAnimationEnd;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;

    private OnMarkerClickListener markerClickListener;
    private OnMultiPointClickListener multiPointClickListener;
    private boolean destroyed;

    /** What the location source reports goes here (the blue dot). */
    private final LocationSource.OnLocationChangedListener locationSink = location -> {
        synchronized (AMap.this) {
            if (locationActive) myLocation = location;
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    // ---- location layer ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Replaces the source; an active old source is deactivated, and the new one is activated if the layer is on. */
    public void setLocationSource(LocationSource source) {
        deactivateLocation();
        synchronized (this) {
            locationSource = source;
        }
        activateLocationIfNeeded();
    }

    /** true activates the location source (if set); false deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        synchronized (this) {
            myLocationEnabled = enabled;
        }
        if (enabled) activateLocationIfNeeded();
        else deactivateLocation();
    }

    public synchronized void setMyLocationType(int type) {
        myLocationType = type;
    }

    public synchronized void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** The last location the location source handed to the map (the blue dot), or null. */
    public synchronized Location getMyLocation() {
        return myLocation;
    }

    private void activateLocationIfNeeded() {
        LocationSource source;
        synchronized (this) {
            if (destroyed || locationActive || !myLocationEnabled || locationSource == null) return;
            locationActive = true;
            source = locationSource;
        }
        source.activate(locationSink);
    }

    private void deactivateLocation() {
        LocationSource source;
        synchronized (this) {
            if (!locationActive) return;
            locationActive = false;
            source = locationSource;
        }
        source.deactivate();
    }

    // ---- camera ----

    public synchronized CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CancelableCallback cancelled;
        synchronized (this) {
            cancelled = takeRunningAnimation();
            camera = clampZoom(update.applyTo(camera));
        }
        if (cancelled != null) cancelled.onCancel();
    }

    /**
     * The camera takes the new position at once; callback.onFinish() is posted to the main looper
     * durationMs later. A camera change before then cancels it (onCancel()).
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        CancelableCallback cancelled;
        synchronized (this) {
            cancelled = takeRunningAnimation();
            camera = clampZoom(update.applyTo(camera));
            if (callback != null && !destroyed) {
                Runnable end = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (AMap.this) {
                            if (runningAnimationEnd != this) return;
                            runningAnimation = null;
                            runningAnimationEnd = null;
                        }
                        callback.onFinish();
                    }
                };
                runningAnimation = callback;
                runningAnimationEnd = end;
                main.postDelayed(end, Math.max(0L, durationMs));
            }
        }
        if (cancelled != null) cancelled.onCancel();
    }

    private CancelableCallback takeRunningAnimation() {
        CancelableCallback running = runningAnimation;
        if (runningAnimationEnd != null) main.removeCallbacks(runningAnimationEnd);
        runningAnimation = null;
        runningAnimationEnd = null;
        return running;
    }

    private static CameraPosition clampZoom(CameraPosition p) {
        float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom));
        return z == p.zoom ? p : new CameraPosition(p.target, z, p.tilt, p.bearing);
    }

    /** Centre on the middle of the points and pick the largest zoom that shows them all in the view. */
    private void fitCamera(List<LatLng> points) {
        if (points.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        // Web-Mercator fractions of the world covered by the box; at zoom z the world is 256 * 2^z px.
        double dx = (maxLon - minLon) / 360.0;
        double dy = Math.abs(mercatorY(maxLat) - mercatorY(minLat));
        int w = view.getWidth() > 0 ? view.getWidth() : FALLBACK_VIEW_PX;
        int h = view.getHeight() > 0 ? view.getHeight() : FALLBACK_VIEW_PX;
        synchronized (this) {
            float zoom = camera.zoom;
            if (dx > 0 || dy > 0) {
                double zx = dx > 0 ? log2(0.9 * w / (256.0 * dx)) : MAX_ZOOM;
                double zy = dy > 0 ? log2(0.9 * h / (256.0 * dy)) : MAX_ZOOM;
                zoom = (float) Math.min(zx, zy);
            }
            camera = clampZoom(new CameraPosition(centre, zoom, camera.tilt, camera.bearing));
        }
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::removeMarker);
        synchronized (this) {
            markers.add(marker);
        }
        return marker;
    }

    /** Adds every option as a marker; moveToCenter moves the camera so all of them are in view. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            if (o.getPosition() != null) points.add(o.getPosition());
        }
        if (moveToCenter) fitCamera(points);
        return added;
    }

    private synchronized void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        synchronized (this) {
            polylines.add(polyline);
        }
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        synchronized (this) {
            circles.add(circle);
        }
        return circle;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options);
        synchronized (this) {
            multiPointOverlays.add(overlay);
        }
        return overlay;
    }

    /** Removes every marker, polyline, circle and multi-point overlay (the location dot stays). */
    public synchronized void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        multiPointOverlays.clear();
    }

    // ---- listeners ----

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public synchronized void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        multiPointClickListener = listener;
    }

    // ---- test-facing read-back and user actions ----

    /** Test-facing: every marker now on the map (no viewport culling in this stand-in), in the order added. */
    public synchronized List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Test-facing: every polyline now on the map. */
    public synchronized List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Test-facing: every circle now on the map. */
    public synchronized List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** Test-facing: every multi-point overlay now on the map. */
    public synchronized List<MultiPointOverlay> getMultiPointOverlays() {
        return new ArrayList<>(multiPointOverlays);
    }

    /**
     * Test-facing: a user's tap on a marker that is on the map. Calls the marker-click listener;
     * when it returns false (or none is set) the map's own handling centres the camera on the marker.
     * Returns the listener's answer; a marker not on the map is ignored (false).
     */
    public boolean performMarkerClick(Marker marker) {
        OnMarkerClickListener listener;
        synchronized (this) {
            if (!markers.contains(marker)) return false;
            listener = markerClickListener;
        }
        boolean consumed = listener != null && listener.onMarkerClick(marker);
        if (!consumed && marker.getPosition() != null) moveCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
        return consumed;
    }

    // ---- MapView lifecycle ----

    void saveState(Bundle out) {
        CameraPosition c = getCameraPosition();
        out.putDouble(KEY_LAT, c.target.latitude);
        out.putDouble(KEY_LON, c.target.longitude);
        out.putFloat(KEY_ZOOM, c.zoom);
        out.putFloat(KEY_TILT, c.tilt);
        out.putFloat(KEY_BEARING, c.bearing);
    }

    void restoreState(Bundle in) {
        if (!in.containsKey(KEY_LAT)) return;
        synchronized (this) {
            camera = new CameraPosition(new LatLng(in.getDouble(KEY_LAT), in.getDouble(KEY_LON)),
                    in.getFloat(KEY_ZOOM), in.getFloat(KEY_TILT), in.getFloat(KEY_BEARING));
        }
    }

    void destroy() {
        deactivateLocation();
        synchronized (this) {
            destroyed = true;
            runningAnimation = null;
            runningAnimationEnd = null;
            main.removeCallbacksAndMessages(null);
        }
    }
}
