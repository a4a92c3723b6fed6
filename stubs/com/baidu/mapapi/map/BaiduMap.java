// Stand-in for the Baidu Map SDK class BaiduMap: keeps what the app puts on the map (overlays, map status,
// map type, my-location data, listeners) and hands it back. Nothing is drawn. Marker-click listeners add
// up (every one registered is kept and called); the other listener setters replace the previous one.
// Tests read the map with getOverlays() and act as the user with the perform* methods.
// Not the maker's code.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    /** Reason passed to onMapStatusChangeStart(MapStatus, int): a user gesture or the app's own call. */
    private static final int REASON_GESTURE = 1;
    private static final int REASON_APP = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);

    private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean myLocationEnabled;
    private volatile MyLocationData locationData;
    private volatile boolean showMapPoi = true;
    private volatile OnMapClickListener mapClickListener;
    private volatile OnMapLongClickListener mapLongClickListener;
    private volatile OnPolylineClickListener polylineClickListener;
    private volatile OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ---- map type, status, settings ----

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Moves the map at once; the status-change listener hears of it on the main looper. */
    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, false);
    }

    /** Same as setMapStatus here: the stand-in has no frames to animate through. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, false);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void showMapPoi(boolean show) {
        showMapPoi = show;
    }

    public boolean isShowMapPoi() {
        return showMapPoi;
    }

    /** Accepted for the renderer; the stand-in draws nothing, so the padding has no effect. */
    public void setViewPadding(int left, int top, int right, int bottom) {
    }

    // ---- my location ----

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    // ---- overlays ----

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    /** Removes every overlay from the map. */
    public void clear() {
        for (Overlay o : overlays) {
            removeOverlay(o);
        }
    }

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
        }
    }

    /** For tests: the overlays now on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    // ---- listeners ----

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    /** Adds a marker-click listener; listeners set earlier stay registered. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    // ---- for tests: what a user's touch would do ----

    /**
     * Taps a marker: calls every registered marker-click listener in the order they were set and
     * returns whether any returned true. A marker that is not on this map or is hidden cannot be
     * tapped: nothing is called and false is returned.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker.map != this || !marker.isVisible()) {
            return false;
        }
        boolean handled = false;
        for (OnMarkerClickListener l : markerClickListeners) {
            handled |= l.onMarkerClick(marker);
        }
        return handled;
    }

    /** Taps a polyline that is on this map and visible; returns the listener's answer (false if none). */
    public boolean performPolylineClick(Polyline polyline) {
        OnPolylineClickListener l = polylineClickListener;
        if (l == null || polyline.map != this || !polyline.isVisible()) {
            return false;
        }
        return l.onPolylineClick(polyline);
    }

    /** Taps the empty map at {@code point}. */
    public void performMapClick(LatLng point) {
        OnMapClickListener l = mapClickListener;
        if (l != null) {
            l.onMapClick(point);
        }
    }

    /** Long-presses the map at {@code point}. */
    public void performMapLongClick(LatLng point) {
        OnMapLongClickListener l = mapLongClickListener;
        if (l != null) {
            l.onMapLongClick(point);
        }
    }

    /**
     * Pans/zooms the map as a user gesture would: applies the update and calls the status-change
     * listener right away (start, start with reason 1, change, finish).
     */
    public void performMapStatusChange(MapStatusUpdate update) {
        changeStatus(update, true);
    }

    // ---- internals ----

    private void changeStatus(MapStatusUpdate update, boolean byUser) {
        if (update == null) {
            return;
        }
        final MapStatus before = status;
        MapStatus next = update.applyTo(before, viewWidth(), viewHeight());
        final MapStatus after = new MapStatus(next.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        status = after;
        if (byUser) {
            notifyStatusChange(before, after, REASON_GESTURE);
        } else {
            mainHandler.post(() -> notifyStatusChange(before, after, REASON_APP));
        }
    }

    private void notifyStatusChange(MapStatus before, MapStatus after, int reason) {
        OnMapStatusChangeListener l = mapStatusChangeListener;
        if (l == null) {
            return;
        }
        l.onMapStatusChangeStart(before);
        l.onMapStatusChangeStart(before, reason);
        l.onMapStatusChange(after);
        l.onMapStatusChangeFinish(after);
    }

    int viewWidth() {
        return view == null ? 0 : view.getWidth();
    }

    int viewHeight() {
        return view == null ? 0 : view.getHeight();
    }

    /** Called by MapView.onDestroy: pending listener calls are dropped. */
    void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
