// Stand-in for the Baidu Map SDK class Overlay: something drawn on a BaiduMap (see Marker, Polyline).
// It keeps its visibility, z-index and extra Bundle; remove() takes it off the map. Not the maker's code.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    volatile BaiduMap map;
    private volatile boolean visible = true;
    private volatile int zIndex;
    private volatile Bundle extraInfo;

    Overlay(OverlayOptions options) {
        zIndex = options.zIndex;
        extraInfo = options.extraInfo;
    }

    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public int getZIndex() {
        return zIndex;
    }
}
