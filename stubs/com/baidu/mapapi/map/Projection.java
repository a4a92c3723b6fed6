// Stand-in for the Baidu Map SDK class Projection: turns a screen pixel of the map view into a LatLng,
// using a Web-Mercator view (256-pixel tiles) centred on the map's current target at its current zoom.
// Not the maker's code.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    static final double TILE_SIZE = 256;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = TILE_SIZE * Math.pow(2, status.zoom);
        double cx = (status.target.longitude + 180) / 360 * scale;
        double cy = mercatorY(status.target.latitude) * scale;
        double x = cx + point.x - map.viewWidth() / 2.0;
        double y = cy + point.y - map.viewHeight() / 2.0;
        double lng = x / scale * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(lat, lng);
    }

    /** Web-Mercator y of a latitude, 0 at the top of the world and 1 at the bottom. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
