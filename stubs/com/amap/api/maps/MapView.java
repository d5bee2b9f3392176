// Stand-in for com.amap.api.maps.MapView (AMap SDK). No map tiles, drawing or gestures: a plain
// surface holding the AMap that keeps the camera and the markers.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();
    private boolean resumed, destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    // What the screen tells the map: resumed from onResume to onPause, released by onDestroy.
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
