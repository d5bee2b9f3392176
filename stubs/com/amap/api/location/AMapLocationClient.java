// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK): a device stand-in that,
// on startLocation(), reports one fix from the System properties "gxzy.lat"/"gxzy.lng" through the
// main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            listener.onLocationChanged(new AMapLocation(Double.parseDouble(System.getProperty("gxzy.lat", "36.776875")),
                    Double.parseDouble(System.getProperty("gxzy.lng", "119.988454"))));
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(fix);
    }

    // Callers stop in the listener, once the single fix is delivered.
    public void stopLocation() {
    }

    // Ends location for good: a fix not yet delivered is dropped and the listener let go.
    public void onDestroy() {
        handler.removeCallbacks(fix);
        listener = null;
    }
}
