/*
 * Starts the package installer's view intent for an APK file and picks the URI form by SDK level.
 */
package com.selravan.gxzy.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

/**
 * Opens the system installer for an APK. The caller (AppUpdateUtil) installs only archives
 * signed like the running app.
 */
public class InstallApkUtil {
    private Context context;

    public InstallApkUtil(Context context) {
        this.context = context;
    }

    public void installApk(java.io.File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, "com.selravan.gxzy.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
