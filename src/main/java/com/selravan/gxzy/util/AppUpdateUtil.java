/*
 * Checks a server for a newer app build and, if one exists, asks the user whether to update.
 * Confirming starts a background APK download. A handler then installs the file, but only when its
 * package name and signing certificates match the running app. The flow is checkUpdate, then
 * showUpdateConfirm, then DownLoadUtil, then MyHandler. Each step stops silently when its input is
 * missing or malformed.
 */
package com.selravan.gxzy.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;

public class AppUpdateUtil {
    /**
     * Used to build the dialog and the download, so it must be a context able to show an
     * AlertDialog.
     */
    private Context context;

    public AppUpdateUtil(Context c){
        this.context = c;
    }

     /**
     * 检查版本更新
     * */
    public void checkUpdate() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Made final so the anonymous response handler can compare against it.
            final int versioncode = packageInfo.versionCode;
            RequestUtils.SharedInstance(context).checkUpdate(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String body = new String(bytes);
                    try {
                        JSONObject json = new JSONObject(body);
                        // The server reports success with errcode 0, and the version fields sit
                        // under "data".
                        if(json.getInt("errcode") == 0){
                           JSONObject data = json.getJSONObject("data");
                            int vercode = data.getInt("vercode");
                            // For example, an installed versionCode of 12 with a server vercode of
                            // 13 shows the dialog; a vercode of 12 or less does nothing.
                            if(vercode > versioncode){
                               showUpdateConfirm(data.getString("desc"),data.getString("ver"),data.getString("url"));
                            }
                        }
                    }catch (Exception e){

                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新确认
    private void showUpdateConfirm(String desc,String ver,final String url) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.app_logo);
        builder.setTitle("有新的版本需要更新");
        builder.setMessage(desc);
        builder.setPositiveButton("立即更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.show(context, "已进入后台更新");
                        // The same "gxzy.apk" name is given to both the downloader and the
                        // handler, because the handler rebuilds the file path from it on its own.
                        DownLoadUtil downLoadUtil = new DownLoadUtil(context, new MyHandler(context, "gxzy.apk"), context.getString(R.string.app_name), "gxzy.apk", R.mipmap.logo_small);
                        downLoadUtil.download(url);
                    }
                });
        builder.setNegativeButton("暂不更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog dialog =  builder.create();
        // The window attributes are changed after show(), so the dialog is already displayed when
        // it is widened.
        dialog.show();
        try{
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int mScreenWidth = dm.widthPixels;
            // Makes the dialog span the screen width less 10 pixels, for example 1070 on a
            // 1080-pixel-wide display.
            lp.width = mScreenWidth - 10;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 消息处理者
     */
    private static class MyHandler extends Handler {
        private String apkName;
        private Context context;

        public MyHandler(Context context, String apkName) {
            this.context = context;
            this.apkName = apkName;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 判断是否下载完毕
            if (msg.what == 0) {
                // 安装应用
                InstallApkUtil installApkUtil = new InstallApkUtil(context);
                // The path is the root of external storage plus the APK name.
                File file = new File(Environment.getExternalStorageDirectory(),
                        apkName);
                // Installation proceeds only when the downloaded archive passes the signature
                // check; otherwise the file is left in place and nothing happens.
                if (hasSameSignature(file)) {
                    installApkUtil.installApk(file);
                }
            }
        }

        private boolean hasSameSignature(File file) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                // An archive that cannot be parsed, or has no signatures, is refused.
                if (archive == null || archive.signatures == null || installed.signatures == null
                        || archive.signatures.length == 0) {
                    return false;
                }
                // Both the package name and the full signature arrays must match; Arrays.equals
                // compares the arrays element by element, in order.
                return context.getPackageName().equals(archive.packageName)
                        && Arrays.equals(archive.signatures, installed.signatures);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }
}
