/*
 * Checks and requests Android runtime permissions in groups: base (phone state, storage, install
 * packages, location), picture (camera and storage), location, plus a lone storage check. Each
 * check asks ContextCompat about every listed permission and returns true only if all are granted;
 * each request hands the same group to ActivityCompat with a caller-chosen code, so the caller can
 * match the answer in its permission-result callback and re-run the check.
 */
package com.selravan.gxzy.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    /**
     * Reduces each grant test to a boolean, so every group check below is a chain of these calls.
     */
    private static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /*检测基本权限只有都给了才行权限*/
    public static boolean checkBasePermission(Context context) {
       // The && chain stops at the first permission not granted; order changes only how many
       // lookups run, not the result.
       return checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                && checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && checkSelfPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                && checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /*检测存储权限*/
    public static boolean checkStorage(Context context) {
        // Only write-storage is tested; read access is not part of this check.
        return checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }
    public static boolean checkPicture(Context context) {
        return checkSelfPermission(context, Manifest.permission.CAMERA)
                &&checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                &&checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    /*
     * 请求拍照相关权限
     * */
    public static void requestPicturePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,}, requestCode);
    }
    /*
     * 请求基本权限
     * */
    public static void requestBasePermission(Activity activity, int requestCode) {
        // Lists the same six permissions that checkBasePermission tests, so granting all of them
        // makes that check pass.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    public static boolean checkLocationPermission(Context activity) {
        return checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                && checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    public static void requestLocationPermission(Activity activity, int requestCode) {
        // The request code goes through unchanged; pick a value distinct from other requests to
        // tell the results apart.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }
}
