// Stand-in for the Baidu Map SDK class UiSettings: keeps the gesture and compass switches the app sets.
// Not the maker's code.
package com.baidu.mapapi.map;

public class UiSettings {
    private volatile boolean compassEnabled = true;
    private volatile boolean rotateGesturesEnabled = true;
    private volatile boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }
}
