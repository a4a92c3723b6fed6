// Stand-in for the Baidu Map SDK class MapStatusUpdateFactory: builds the MapStatusUpdates the app
// passes to BaiduMap.setMapStatus/animateMapStatus. Not the maker's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Centre on the bounds and zoom so they fit in width x height pixels. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate(bounds, width, height, null);
    }

    /** Centre on the bounds and zoom so they fit in the map view less the given padding (pixels). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                  int paddingRight, int paddingBottom) {
        return new MapStatusUpdate(bounds, 0, 0,
                new int[]{paddingLeft, paddingTop, paddingRight, paddingBottom});
    }
}
