// Stand-in for the AMap SDK class CircleOptions: keeps the radius the caller sets; not the maker's code.
package com.amap.api.maps.model;

public final class CircleOptions {
    private double radius;

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    double getRadius() {
        return radius;
    }
}
