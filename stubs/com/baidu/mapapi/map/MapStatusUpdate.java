// Stand-in for the Baidu Map SDK class MapStatusUpdate: a change to apply to the map's status, either a
// (partial) MapStatus or "fit these bounds into this many pixels". Not the maker's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int[] padding;

    MapStatusUpdate(MapStatus status) {
        this(status, null, 0, 0, null);
    }

    MapStatusUpdate(LatLngBounds bounds, int width, int height, int[] padding) {
        this(null, bounds, width, height, padding);
    }

    private MapStatusUpdate(MapStatus status, LatLngBounds bounds, int width, int height, int[] padding) {
        this.status = status;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /**
     * The status after this update. Bounds are centred, and zoomed to fit when the area they must fit
     * in is known (an explicit size, or the view size less the padding); otherwise the zoom is kept.
     */
    MapStatus applyTo(MapStatus current, int viewWidth, int viewHeight) {
        if (status != null) {
            return status.over(current);
        }
        int w = width;
        int h = height;
        if (padding != null) {
            w = viewWidth - padding[0] - padding[2];
            h = viewHeight - padding[1] - padding[3];
        }
        float zoom = current.zoom;
        if (w > 0 && h > 0) {
            double worldWidthAtZoom0 = Projection.TILE_SIZE;
            double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0 * worldWidthAtZoom0;
            double dy = (Projection.mercatorY(bounds.southwest.latitude)
                    - Projection.mercatorY(bounds.northeast.latitude)) * worldWidthAtZoom0;
            double zx = dx > 0 ? log2(w / dx) : BaiduMap.MAX_ZOOM;
            double zy = dy > 0 ? log2(h / dy) : BaiduMap.MAX_ZOOM;
            zoom = (float) Math.min(zx, zy);
        }
        return new MapStatus(bounds.getCenter(), zoom);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
