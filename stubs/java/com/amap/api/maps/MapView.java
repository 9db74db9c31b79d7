// Stand-in for the AMap SDK class MapView: the map's View. It draws no tiles, only the lines and markers on a plain
// ground; it holds the AMap, reports the map loaded once attached, and turns taps into marker/map clicks and drags into
// camera moves.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {

    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final int touchSlop;
    private float downX;
    private float downY;
    private CameraPosition downCamera;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] saved = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
        if (saved != null && saved.length == 3) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    /**
     * The body is empty because nothing renders continuously, whereas the SDK's view resumes map
     * rendering here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition cam = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA, new double[]{cam.target.latitude, cam.target.longitude, cam.zoom});
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                map.dispatchLoaded();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        Projection projection = map.getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.getPolylines()) {
            Path path = new Path();
            for (LatLng latLng : line.getPoints()) {
                Point p = projection.toScreenLocation(latLng);
                if (path.isEmpty()) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.isVisible()) marker.draw(canvas, projection.toScreenLocation(marker.getPosition()), getResources());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger pans and taps are handled, with no pinch zoom, rotation or tilt, all of
        // which the SDK's view supports.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.getCameraPosition();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downCamera != null) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                    if (dragging) {
                        map.onDrag(downCamera, dx, dy, false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (downCamera != null) {
                    if (dragging) {
                        map.onDrag(downCamera, event.getX() - downX, event.getY() - downY, true);
                    } else {
                        map.onTap(Math.round(event.getX()), Math.round(event.getY()));
                    }
                }
                downCamera = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downCamera = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
