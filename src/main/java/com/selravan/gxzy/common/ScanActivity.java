/*
 * The preview surface's callbacks own the camera. surfaceCreated opens it, rotates the display,
 * draws into the holder and registers this activity for frames. surfaceDestroyed unregisters,
 * stops and releases it. Every preview frame is run through ZXing's QR reader over the whole
 * frame. The first success sets the result and finishes; a failed frame simply waits for the next.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;

/**
 * Scans a QR code from the camera preview and returns its text as extra "result" with RESULT_OK.
 * The caller has already been granted the CAMERA permission.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setNormalHeader("扫一扫", null);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Null when the device has no back camera.
            camera = Camera.open();
            if (camera != null) {
                // Rotates only the on-screen preview for portrait; the frame bytes given to
                // onPreviewFrame keep the sensor's orientation.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
                camera.startPreview();
            }
        } catch (Exception e) {
            // A failure here is only logged, and the screen then stays open with no preview.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is cleared first, so no frame arrives for a camera that is being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size is read for each frame so the byte array is interpreted with the current
        // preview dimensions.
        Camera.Size size = cam.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one NV21 frame; on success sets the result and finishes.
     */
    public boolean decodeFrame(byte[] yuv, int w, int h) {
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(yuv, w, h, 0, 0, w, h, false)))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
            return true;
        } catch (Exception e) {
            // Any decode error, including no code found, counts as a miss; the next frame tries
            // again.
            return false;
        }
    }
}
