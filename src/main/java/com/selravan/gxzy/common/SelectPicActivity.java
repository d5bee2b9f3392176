/*
 * btnClick starts one of two flows. Taking a photo checks the permission first, and the camera app
 * then writes to a fixed cache file through a FileProvider. Picking opens the gallery.
 * onActivityResult reads the chosen source twice (first the size, then a downsampled bitmap),
 * optionally crops a centred square, writes select_pic.jpg at quality 90 and returns its path. The
 * activity finishes after every result, including a cancel.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the gallery and returns extra "path": a JPEG in the app's cache
 * that the caller may overwrite. With extra "crop" 1 it is cut to a centred square.
 */
public class SelectPicActivity extends BaseActivity {
    /**
     * The request codes serve both the activity results and the permission request. open() uses
     * them to tell the camera file from a gallery Uri.
     */
    private static final int TAKE_CODE = 1;
    private static final int PICK_CODE = 2;
    private File dir;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        ButterKnife.bind(this);
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // Fixed name, so each capture overwrites the previous one.
        photo = new File(dir, "camera.jpg");
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take:
                if (PermissionUtils.checkPicture(this)) {
                    takePhoto();
                } else {
                    PermissionUtils.requestPicturePermission(this, TAKE_CODE);
                }
                break;
            case R.id.btn_pick:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_CODE);
                break;
            // Any other view wired to btnClick closes the screen without a result.
            default:
                finish();
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a content Uri rather than a file path. The authority must match
        // a FileProvider declared for this app, and the flag below lets the camera app write to
        // it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.selravan.gxzy.fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the permission instead of reading grantResults. If it is still denied, nothing
        // happens and the screen stays open.
        if (PermissionUtils.checkPicture(this)) {
            takePhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unreadable picture closes with RESULT_CANCELED.
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bm = decode(requestCode, data);
                if (getIntent().getIntExtra("crop", 0) == 1) {
                    // Example: a 3000x2000 picture gives size 2000, x offset 500 and y offset 0,
                    // which is the middle 2000x2000.
                    int size = Math.min(bm.getWidth(), bm.getHeight());
                    bm = Bitmap.createBitmap(bm, (bm.getWidth() - size) / 2, (bm.getHeight() - size) / 2, size, size);
                }
                // The output name is fixed too, so each result replaces the last one.
                File out = new File(dir, "select_pic.jpg");
                FileOutputStream os = new FileOutputStream(out);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.close();
                setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every result code; without a setResult above, the caller sees RESULT_CANCELED.
        finish();
    }

    // Reads the size first, then the picture scaled down to about 1024 px.
    private Bitmap decode(int requestCode, Intent data) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = open(requestCode, data);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        // Integer division: 4000x3000 gives 3, which the decoder rounds down to a power of two, 2,
        // producing 2000x1500. Anything under 2048 px on its long side is decoded at full size.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
        opts.inJustDecodeBounds = false;
        in = open(requestCode, data);
        Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bm;
    }

    private InputStream open(int requestCode, Intent data) throws Exception {
        // For a gallery pick, the Uri comes from the result intent's data.
        return requestCode == TAKE_CODE ? new FileInputStream(photo)
                : getContentResolver().openInputStream(data.getData());
    }
}
