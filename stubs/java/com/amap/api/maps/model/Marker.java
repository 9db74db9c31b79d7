// Stand-in for the AMap SDK class Marker: a point overlay kept by the stand-in AMap; remove() takes it off the map.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> layer;
    private volatile LatLng position;
    private final String title;
    private final String snippet;
    private volatile BitmapDescriptor icon;
    private final float zIndex;
    private final float anchorU;
    private final float anchorV;
    private volatile boolean visible = true;
    private volatile Object object;

    /** Made by the stand-in AMap, which passes the collection of markers on the map. */
    public Marker(MarkerOptions options, Collection<Marker> layer) {
        this.layer = layer;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.zIndex = options.zIndex;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        layer.remove(this);
    }

    /**
     * Stand-in hit test used by AMap for taps: whether screen point (x, y) falls on the image drawn
     * at screen point (px, py); an image of unknown size counts as defaultSize square.
     */
    public boolean hits(int x, int y, int px, int py, int defaultSize) {
        BitmapDescriptor d = icon;
        int w = d != null && d.getWidth() > 0 ? d.getWidth() : defaultSize;
        int h = d != null && d.getHeight() > 0 ? d.getHeight() : defaultSize;
        float left = px - anchorU * w;
        float top = py - anchorV * h;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    /** Stand-in hook for MapView's drawing: the image with its anchor on screen point (p.x, p.y). */
    public void draw(Canvas canvas, Point p, Resources res) {
        BitmapDescriptor d = icon;
        Bitmap b = d == null ? null : d.getBitmap() != null ? d.getBitmap() : BitmapFactory.decodeResource(res, d.resourceId);
        if (b == null) b = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED).getBitmap();
        canvas.drawBitmap(b, p.x - anchorU * b.getWidth(), p.y - anchorV * b.getHeight(), null);
    }

    @Override
    public String toString() {
        return "Marker[" + title + " " + position + "]";
    }
}
