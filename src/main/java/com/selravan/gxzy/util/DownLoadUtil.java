/*
 * Runs one file download with a notification: download posts an ongoing notification, streams url
 * into the file through loopj's FileAsyncHttpResponseHandler, updates the progress as bytes arrive
 * and cancels the notification at the end before messaging the handler. Every download uses the
 * same channel and notification id, so a second download updates the same notification.
 */
package com.selravan.gxzy.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * Downloads url in the background to fileName at the external storage root, with a progress
 * notification; then handler gets message 0 on success, 1 on failure.
 */
public class DownLoadUtil {
    private static final String CHANNEL = "download";
    private static final int NOTIFY_ID = 0x301;
    private Context context;
    private Handler handler;
    private String title;
    private String fileName;
    private int iconRes;

    public DownLoadUtil(Context context, Handler handler, String title, String fileName, int iconRes) {
        // Only the application context is held, not the caller's context.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.title = title;
        this.fileName = fileName;
        this.iconRes = iconRes;
    }

    public void download(String url) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26; creating an already existing channel again is
        // allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(iconRes).setContentTitle(title).setContentText("正在下载").setOngoing(true);
        nm.notify(NOTIFY_ID, builder.build());
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
            // -1 means no progress has been shown yet, so the first callback always updates the
            // notification.
            private int percent = -1;

            @Override
            public void onProgress(long written, long total) {
                // Example: 512 of 2048 bytes gives 25; an unknown total (0 or less) gives 0 and an
                // indeterminate bar.
                int p = total > 0 ? (int) (written * 100 / total) : 0;
                // Only whole-percent changes update the notification.
                if (p != percent) {
                    percent = p;
                    nm.notify(NOTIFY_ID, builder.setProgress(100, p, total <= 0).build());
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File f) {
                nm.cancel(NOTIFY_ID);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File f) {
                nm.cancel(NOTIFY_ID);
                handler.sendEmptyMessage(1);
            }
        });
    }
}
