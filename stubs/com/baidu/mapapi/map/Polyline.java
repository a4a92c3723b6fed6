// Stand-in for the Baidu Map SDK class Polyline: a line overlay keeping its points, width, colour and
// extra Bundle. Not the maker's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private volatile int width;
    private volatile int color;

    Polyline(PolylineOptions options) {
        super(options);
        points = Collections.unmodifiableList(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
