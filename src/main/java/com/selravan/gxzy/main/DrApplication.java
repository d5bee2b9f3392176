/*
 * Sets up process-wide services once per launch and holds one video player view that screens
 * share. Startup configures the QR scanner display, the analytics and sharing keys, and the X5 web
 * core, then resets a stored is-video-playing flag to false. The flag is read through shared
 * preferences. The player is built lazily on first request and kept until a caller clears it.
 */
package com.selravan.gxzy.main;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selravan.gxzy.util.SPHelper;
import com.selravan.alivideo.utils.ScreenUtils;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class DrApplication extends Application {


    private boolean isVideoPlay = false;

    private AliyunVodPlayerView mAliyunVodPlayerView;

    @Override
    public void onCreate() {
        super.onCreate();
        ZXingLibrary.initDisplayOpinion(this);

        //友盟分享统计初始化
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", "", UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置微信、新浪分享ID
        PlatformConfig.setSinaWeibo("WEIBO_APP_KEY_PLACEHOLDER", "WEIBO_APP_SECRET_PLACEHOLDER", "http://sns.whalecloud.com");
        //微信分享 appID，appsecret
        PlatformConfig.setWeixin("WEIXIN_APP_ID_PLACEHOLDER", "WEIXIN_APP_SECRET_PLACEHOLDER");

        //X5内核初始化回调
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调，為true表示x5内核加载成功
                Log.d("tortarex", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Clearing the flag at every process start means a value saved by an earlier run never
        // carries over.
        SPHelper.saveSpValue(getApplicationContext(), "gxzy", "isVideoPlay", false);
    }

    public void setVideoPlay(boolean videoPlay) {
        this.isVideoPlay = videoPlay;
        SPHelper.saveSpValue(getApplicationContext(), "gxzy", "isVideoPlay", videoPlay);
    }

    public boolean getVideoPlay() {
        // Reads shared preferences rather than the field, so the result is whatever setVideoPlay
        // last stored, or false after startup.
        boolean videoPlay = SPHelper.getSpBoolenValue(getApplicationContext(), "gxzy", "isVideoPlay");
        return videoPlay;
    }

    public AliyunVodPlayerView getmAliyunVodPlayerView(Context context) {

        // Built from the application context so the single instance can outlive and move between
        // screens.
        if(mAliyunVodPlayerView == null) {
            mAliyunVodPlayerView = new AliyunVodPlayerView(getApplicationContext());

            int width = ScreenUtils.getWidth(getApplicationContext());
            // Height is 16:9 of the screen width, truncated: a 1080-pixel width gives 1080 * 9 /
            // 16 = 607.5, stored as 607.
            int height = (int) (width * 9.0f / 16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, height);
            // FullScreenVideoActivity later casts these to LinearLayout parameters and stretches
            // them, so this type must stay LinearLayout's.
            mAliyunVodPlayerView.setLayoutParams(params);

            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/gxzy_save_cache";
            //边播边存： 开启边播边存功能。可以在播放的时候就将播放的视频保存在本地。
            // 第一个参数：true代表开启边播边存；false为不开启。
            // 第二个参数：存放路径；
            mAliyunVodPlayerView.setPlayingCache(false, sdDir, 60 * 60, 300);

            /**
             * 设置主题
             * Theme.Blue 为蓝色主题，Theme.Green 为绿色主题，Theme.Orange 为橙色主题，
             * Theme.Red 为红色主题
             */
            mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);
            mAliyunVodPlayerView.setAutoPlay(true);

            mAliyunVodPlayerView.setKeepScreenOn(true);
            //隐藏掉顶部的标题栏
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            //开启原生日志
            mAliyunVodPlayerView.enableNativeLog();

        }
        return mAliyunVodPlayerView;
    }

    /**
     * Passing null makes the next getmAliyunVodPlayerView call build a fresh, newly configured
     * player.
     */
    public void setmAliyunVodPlayerView(AliyunVodPlayerView mAliyunVodPlayerView) {
        this.mAliyunVodPlayerView = mAliyunVodPlayerView;
    }
}
