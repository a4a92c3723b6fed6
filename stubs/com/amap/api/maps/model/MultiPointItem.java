// Stand-in for the AMap SDK class MultiPointItem: one point of a multi-point overlay with the object attached to it; not the maker's code.
package com.amap.api.maps.model;

public final class MultiPointItem {
    private final LatLng latLng;
    private Object object;

    public MultiPointItem(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
