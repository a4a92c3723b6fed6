/*
 * Draws AMap POI search results as markers and moves the camera to frame them. addToMap adds one
 * marker per POI and records each one in mPoiMarks. removeFromMap removes exactly the recorded
 * markers and empties the list. zoomToSpan works from the POI list alone, so it can be called
 * whether or not the markers are shown.
 */
package com.alnerio.gislibrary.activity;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德 POI 搜索结果图层: 每个 POI 一个标记 (标题为名称, 说明为地址), 可缩放到全部可见, 可整体移除
 */
public class PoiOverlay {
    /**
     * Used for an axis with no extent, such as when there is a single POI.
     */
    private static final float SINGLE_POI_ZOOM = 17f;   //只有一个点时的缩放级别

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    /**
     * Holds only markers added by addToMap. Calling it twice without removeFromMap draws and
     * records each POI twice.
     */
    private final List<Marker> mPoiMarks = new ArrayList<>();

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    /**
     * 添加 POI 标记
     */
    public void addToMap() {
        for (PoiItem poi : mPois) {
            LatLng latLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
            Marker marker = mAMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(poi.getTitle())
                    .snippet(poi.getSnippet()));
            mPoiMarks.add(marker);
        }
    }

    /**
     * 去掉本图层加上的标记
     */
    public void removeFromMap() {
        for (Marker marker : mPoiMarks) {
            marker.remove();
        }
        mPoiMarks.clear();
    }

    /**
     * 移动镜头: 中心取所有 POI 的外包矩形中心, 缩放取能在屏幕内放下矩形的最大级别
     */
    public void zoomToSpan() {
        if (mPois == null || mPois.isEmpty()) {
            return;
        }
        // The bounds start at inverted extremes so that the first POI sets all four.
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (PoiItem poi : mPois) {
            double lat = poi.getLatLonPoint().getLatitude();
            double lon = poi.getLatLonPoint().getLongitude();
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        // 缩放 z 时整个世界宽 256 * 2^z 像素
        double dx = (maxLon - minLon) / 360.0;
        // dx and dy are the box's share of the world width and height. The latitude span is
        // measured in Mercator units, so it grows toward the poles.
        double dy = Math.abs(mercatorY(maxLat) - mercatorY(minLat));
        float zoom = SINGLE_POI_ZOOM;
        if (dx > 0 || dy > 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Solves 256·2^z·span = 90% of the screen. For example, a 0.01° longitude span on a
            // 1080 px wide screen gives log2(972 / (256 × 0.01/360)) ≈ 17.06. The smaller of the
            // two axes wins so that the box fits both ways, and an axis with no span contributes
            // 17.
            double zx = dx > 0 ? log2(0.9 * dm.widthPixels / (256.0 * dx)) : SINGLE_POI_ZOOM;
            double zy = dy > 0 ? log2(0.9 * dm.heightPixels / (256.0 * dy)) : SINGLE_POI_ZOOM;
            zoom = (float) Math.min(zx, zy);
        }
        // Tilt and bearing are kept from the current camera; only the centre and zoom change.
        CameraPosition now = mAMap.getCameraPosition();
        mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(center, zoom, now.tilt, now.bearing)));
    }

    private static double mercatorY(double lat) {
        // Latitude is clamped to ±85° so the log stays finite. The result runs from near 0 at the
        // top through 0.5 at the equator to near 1 at the bottom.
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
