// Stand-in for com.amap.api.maps.UiSettings (AMap SDK): the stand-in map has no zoom controls.
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
