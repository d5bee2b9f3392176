// Stand-in for com.amap.api.maps.MapView (AMap SDK). No map tiles: a plain surface with a red pin at
// the camera centre and a blue dot per marker. Dragging pans the camera (Web-Mercator scale, 256 dp
// tiles); a tap on a dot reports that marker through AMap.clickMarker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private float lastX, lastY;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEAEFE4);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    // Degrees of longitude per pixel at the current zoom.
    private double scale() {
        return 360 / (256 * dp * Math.pow(2, map.getCameraPosition().zoom));
    }

    private double latScale() {
        return scale() * Math.cos(Math.toRadians(map.getCameraPosition().target.latitude));
    }

    private float screenX(LatLng p) {
        return getWidth() / 2f + (float) ((p.longitude - map.getCameraPosition().target.longitude) / scale());
    }

    private float screenY(LatLng p) {
        return getHeight() / 2f - (float) ((p.latitude - map.getCameraPosition().target.latitude) / latScale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF2F80ED);
        for (Marker m : map.markers) {
            canvas.drawCircle(screenX(m.getPosition()), screenY(m.getPosition()), 8 * dp, paint);
        }
        paint.setColor(0xFFE53935);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 6 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged || Math.hypot(x - lastX, y - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                    CameraPosition p = map.getCameraPosition();
                    map.moved(new CameraPosition(new LatLng(p.target.latitude + (y - lastY) * latScale(),
                            p.target.longitude - (x - lastX) * scale()), p.zoom), false);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    map.moved(map.getCameraPosition(), true);
                    break;
                }
                for (Marker m : map.markers) {
                    if (Math.hypot(screenX(m.getPosition()) - x, screenY(m.getPosition()) - y) < 20 * dp) {
                        map.clickMarker(m);
                        break;
                    }
                }
                break;
        }
        return true;
    }
}
