// Stand-in for the AMap SDK class AMap: the map's state (camera, overlays, settings, listeners) without a renderer.
// Stand-in hooks beyond the SDK, for tests: performMarkerClick(Marker) (what a tap on a marker does),
// getPolylines() and getCircles(). Taps and drags on the MapView also reach the listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    // the SDK's initial view: central Beijing at zoom 10
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private volatile boolean trafficEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private boolean destroyed;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        postCameraChanged();
    }

    public void animateCamera(CameraUpdate update) {
        // no animation frames to show: the camera is set at once and the change reported as finished
        camera = update.apply(camera);
        postCameraChanged();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setTrafficEnabled(boolean enabled) {
        // The flag is only stored and no traffic is drawn, unlike the SDK, which overlays live
        // traffic.
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** The markers whose position lies in the visible region. */
    public List<Marker> getMapScreenMarkers() {
        VisibleRegion region = projection.getVisibleRegion();
        LatLngBounds bounds = new LatLngBounds(region.nearLeft, region.farRight);
        List<Marker> result = new ArrayList<Marker>();
        for (Marker m : markers) {
            if (bounds.contains(m.getPosition())) {
                result.add(m);
            }
        }
        return result;
    }

    /** Stand-in hook: every line on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** Stand-in hook: every circle on the map. */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    /**
     * Stand-in hook: what a tap on the marker does. The click listener gets it; when there is none or
     * it returns false, the map centres on the marker.
     */
    public boolean performMarkerClick(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed && marker.getPosition() != null) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        }
        return consumed;
    }

    void dispatchLoaded() {
        if (!loaded && !destroyed) {
            loaded = true;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    void onTap(int x, int y) {
        Marker hit = null;
        int defaultSize = Math.round(32 * density());
        for (Marker m : markers) {
            if (m.isVisible() && m.getPosition() != null && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                Point p = projection.toScreenLocation(m.getPosition());
                if (m.hits(x, y, p.x, p.y, defaultSize)) {
                    hit = m;
                }
            }
        }
        if (hit != null) {
            performMarkerClick(hit);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    /** A drag: the point under the finger at the start follows it by (dx, dy) pixels. */
    void onDrag(CameraPosition start, float dx, float dy, boolean finished) {
        LatLng target = projection.fromScreenLocation(viewWidth() / 2.0 - dx, viewHeight() / 2.0 - dy, start);
        camera = new CameraPosition(target, start.zoom, start.tilt, start.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        markers.clear();
        polylines.clear();
        circles.clear();
    }

    private void postCameraChanged() {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener l = cameraChangeListener;
                if (!destroyed && l != null) {
                    CameraPosition position = camera;
                    l.onCameraChange(position);
                    l.onCameraChangeFinish(position);
                }
            }
        });
    }

    int viewWidth() {
        int w = view.getWidth();
        return w > 0 ? w : view.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        int h = view.getHeight();
        return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
