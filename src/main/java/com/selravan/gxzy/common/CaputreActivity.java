/*
 * Shows a live camera preview on a TextureView and records it, with sound, to an MP4 file. When
 * the texture becomes available camera 0 is opened and previews into it. The record button toggles
 * isRecord: record unlocks the camera and hands it to a new MediaRecorder, and stopRecord ends the
 * file and reopens the camera. camera, mediaRecorder and the stored surfaceTexture are shared by
 * these methods, so recording relies on onSurfaceTextureAvailable having run first.
 */
package com.selravan.gxzy.common;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.TextureView;
import android.view.View;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;

import java.io.File;
import java.io.IOException;

public class CaputreActivity extends BaseActivity implements TextureView.SurfaceTextureListener {
    TextureView previewView;

    private MediaRecorder mediaRecorder;
    /**
     * 0 means idle and 1 means recording; btnClick flips it before calling record or stopRecord.
     */
    private int isRecord = 0;
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    /**
     * The id last passed to openCamera; record uses it to choose the orientation hint.
     */
    private int current_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caputre);
        setNormalHeader("录制视频", null);
        ButterKnife.bind(this);
        previewView.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera(0, surface);
        // Kept so stopRecord can restart the preview on the same texture.
        this.surfaceTexture = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Leaving the screen ends a recording and frees the camera for other apps.
        if (isRecord == 1) {
            isRecord = 0;
            // The camera is taken back from the recorder before the recorder stops, the same order
            // stopRecord uses.
            camera.lock();
            mediaRecorder.stop();
            mediaRecorder.release();
        }
        camera.stopPreview();
        camera.release();
        // Returning true tells the TextureView that the texture may be released now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void openCamera(int cameraId, SurfaceTexture surfaceTexture) {
        this.current_camera = cameraId;
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        try {
            // A fixed 1920x1080 preview size, matching the size record asks the recorder for.
            parameters.setPreviewSize(1920, 1080);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {

        }

        camera.startPreview();
        previewView.setAlpha(1.0f);
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.do_record:
                if (isRecord == 0) {
                    isRecord = 1;
                    record();
                } else {
                    isRecord = 0;
                    stopRecord();
                }
                break;
        }
    }

    public void record() {
        mediaRecorder = new MediaRecorder();

        // The camera must be unlocked before setCamera so MediaRecorder can drive it; the setters
        // that follow run in the order MediaRecorder needs before prepare.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(1920, 1080);
        // 5 * 1024 * 1024 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(60);

        // Camera 1 gets a 270-degree hint and camera 0 a 90-degree one; any other id gets none.
        if (current_camera == 1) {
            mediaRecorder.setOrientationHint(270);
        } else if (current_camera == 0) {
            mediaRecorder.setOrientationHint(90);
        }

        // Output goes to a yuewu folder in the public Movies directory, created with any missing
        // parent folders.
        File pathMovie = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + File.separator + "yuewu");
        if (!pathMovie.exists()) {
            pathMovie.mkdirs();
        }
        // The current time in milliseconds keeps each file name distinct between recordings.
        mediaRecorder.setOutputFile(pathMovie.getPath() + File.separator
                + "乐舞_" + System.currentTimeMillis() + ".mp4");

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing records: the recorder is let go, the camera taken back and the state idle.
            mediaRecorder.release();
            camera.lock();
            isRecord = 0;
        }
    }

    public void stopRecord() {
        // Re-locks the camera, stops and releases the recorder, releases the camera, then restarts
        // the preview on camera 0 with the stored texture.
        camera.lock();
        mediaRecorder.stop();
        mediaRecorder.release();
        camera.release();
        // A released Camera can no longer be used, so a new one is opened; this also resets
        // current_camera to 0.
        openCamera(0, surfaceTexture);
    }
}
