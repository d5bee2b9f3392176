/*
 * Saves a bitmap as a full-quality JPEG in a "gxzy" folder at the root of external storage, named
 * by the current time. It then asks the media scanner to index the file so the gallery shows it.
 * Returns -1 on any failure and 2 on success.
 */
package com.selravan.gxzy.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {
    public static int saveImageToGallery(Bitmap bitmap, Activity ctx) {
        // Without storage permission, nothing is written.
        if (!PermissionUtils.checkStorage(ctx)) {
            return -1;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        //创建文件夹
        File dir = new File(path, "gxzy");
        //如果文件不存在，则创建该目录
        if (!dir.exists()) {
            // The mkdirs result is not checked; if the folder cannot be created, opening the
            // stream below throws FileNotFoundException and -1 is returned.
            dir.mkdirs();
        }
        //以最新的时间命名
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeNow = format.format(new Date(time));
        // The name has one-second resolution, so two saves within the same second use one file,
        // and the second replaces the first.
        String fileName = timeNow + ".jpg";
        //创建文件
        File file = new File(dir, fileName);

        FileOutputStream outputStream = null;
        try {
            //文件输出流
            outputStream = new FileOutputStream(file);
            //开始压缩
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                // The finally block still closes the stream on this early return.
                return -1;
            }
            //冲刷流
            outputStream.flush();
            //发送广播，更新索引显示该图片
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
            ToastUtils.show(ctx, "已保存到手机");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 2;
    }
}
