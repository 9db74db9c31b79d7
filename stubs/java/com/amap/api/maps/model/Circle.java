// Stand-in for the AMap SDK class Circle: a circle overlay kept by the stand-in AMap; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.Collection;

public final class Circle {

    private final Collection<Circle> layer;
    private final LatLng center;
    private final double radius;
    private volatile int fillColor;

    /** Made by the stand-in AMap, which passes the collection of circles on the map. */
    public Circle(CircleOptions options, Collection<Circle> layer) {
        this.layer = layer;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void remove() {
        layer.remove(this);
    }
}
