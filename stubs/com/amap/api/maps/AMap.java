// Stand-in for com.amap.api.maps.AMap (AMap SDK): the map controller of a MapView. It keeps the
// camera and the markers; camera moves are reported to the listeners, marker taps to the marker
// listener. clickMarker(Marker) is the stand-in's own entry for a tap (used by tests).
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnCameraChangeListener> cameraListeners = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerListener;
    // The AMap SDK's own start view: Beijing at zoom 10.
    private CameraPosition position = new CameraPosition(new LatLng(39.908823, 116.39747), 10);

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListeners.add(listener);
    }

    // The change is reported from the main looper, so a listener added right after the move
    // still hears it.
    public void moveCamera(CameraUpdate update) {
        position = update.position;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (OnCameraChangeListener l : cameraListeners) l.onCameraChangeFinish(position);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public boolean clickMarker(Marker marker) {
        return markerListener.onMarkerClick(marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
