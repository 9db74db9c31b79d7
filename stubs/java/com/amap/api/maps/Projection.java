// Stand-in for the AMap SDK class Projection: screen pixels <-> coordinates for the current camera (Web Mercator, 256-dp tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Tilt and bearing are ignored here, unlike AMap, whose projection follows the rotated and
     * tilted map.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition cam = map.getCameraPosition();
        double size = worldSize(cam.zoom);
        double dx = worldX(latLng.longitude, size) - worldX(cam.target.longitude, size);
        // the shorter way round the globe
        dx -= size * Math.round(dx / size);
        double dy = worldY(latLng.latitude, size) - worldY(cam.target.latitude, size);
        return new Point((int) Math.round(map.viewWidth() / 2.0 + dx), (int) Math.round(map.viewHeight() / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreenLocation(point.x, point.y, map.getCameraPosition());
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition cam = map.getCameraPosition();
        return new VisibleRegion(fromScreenLocation(0, map.viewHeight(), cam),
                fromScreenLocation(map.viewWidth(), 0, cam));
    }

    LatLng fromScreenLocation(double x, double y, CameraPosition cam) {
        double size = worldSize(cam.zoom);
        double wx = worldX(cam.target.longitude, size) + x - map.viewWidth() / 2.0;
        double wy = worldY(cam.target.latitude, size) + y - map.viewHeight() / 2.0;
        double lng = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    private double worldSize(float zoom) {
        return 256.0 * map.density() * Math.pow(2, zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size;
    }
}
