// Stand-in for the AMap SDK class CameraUpdate: one camera change (new centre, new zoom or a whole position); not the maker's code.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;        // null: keep the current centre
    private final Float zoom;           // null: keep the current zoom
    private final CameraPosition whole; // non-null: replace the whole position

    CameraUpdate(LatLng target, Float zoom, CameraPosition whole) {
        this.target = target;
        this.zoom = zoom;
        this.whole = whole;
    }

    CameraPosition applyTo(CameraPosition current) {
        if (whole != null) return whole;
        return new CameraPosition(target != null ? target : current.target,
                zoom != null ? zoom : current.zoom, current.tilt, current.bearing);
    }
}
