// Stand-in for the AMap SDK class Polyline: a line overlay kept by the stand-in AMap; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> layer;
    private final List<LatLng> points;
    private volatile int color;
    private volatile float width;

    /** Made by the stand-in AMap, which passes the collection of lines on the map. */
    public Polyline(PolylineOptions options, Collection<Polyline> layer) {
        this.layer = layer;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void remove() {
        layer.remove(this);
    }
}
