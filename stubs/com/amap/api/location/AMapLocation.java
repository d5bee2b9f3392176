// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK): a successful fix.
package com.amap.api.location;

/**
 * Always reports success (code 0, info "success"), unlike the AMap SDK, whose failed fixes carry a
 * nonzero error code.
 */
public class AMapLocation {
    private final double latitude;
    private final double longitude;

    public AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
