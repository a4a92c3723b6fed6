// Stand-in for the AMap SDK class Circle: a circle kept by the stand-in AMap; not the maker's code.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.options = options;
    }

    public double getRadius() {
        return options.getRadius();
    }
}
