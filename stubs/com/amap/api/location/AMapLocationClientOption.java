// Stand-in for com.amap.api.location.AMapLocationClientOption (AMap location SDK); the stand-in
// client ignores its settings.
package com.amap.api.location;

public class AMapLocationClientOption {
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long interval) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
