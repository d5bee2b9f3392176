/*
 * Builds the preconfigured player that VideoDetailActivity uses when it loads a video by id. The
 * player is sized to 16:9 of the screen width, with caching off, the red theme and autoplay. It
 * also sets the shared PLAY_PARAM_TYPE to "localSource". setApplicationVideo stores a player in
 * the DrApplication slot, the same one the detail screen clears in onDestroy.
 */
package com.selravan.gxzy.common;

import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selravan.alivideo.constants.PlayParameter;
import com.selravan.alivideo.utils.ScreenUtils;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.main.DrApplication;

public class VideoUtils {
    public static AliyunVodPlayerView getVideo(Context context){
        AliyunVodPlayerView mAliyunVodPlayerView = new AliyunVodPlayerView(context);
        // Example: a width of 720 gives 9*720/16 = 405 px.
        float height = 9f * ScreenUtils.getWidth(context) / 16;
        ViewGroup.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)height);
        mAliyunVodPlayerView.setLayoutParams(layoutParams);

        // SD卡根目录
        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The first argument false passes caching as off, with the cache directory under the
        // external storage root; 60 * 60 is 3600.
        mAliyunVodPlayerView.setPlayingCache(false, sdDir + "/gxzy_save_cache", 60 * 60, 300);

        mAliyunVodPlayerView.setTheme(AliyunVodPlayerView.Theme.Red);
        //保持屏幕敞亮
        mAliyunVodPlayerView.setAutoPlay(true);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        //显示和隐藏titlebar
        mAliyunVodPlayerView.setTitleBarCanShow(false);
        //打开调试log
        mAliyunVodPlayerView.enableNativeLog();

        // A static side effect that onCompletion later reads through PLAY_PARAM_TYPE.
        PlayParameter.PLAY_PARAM_TYPE="localSource";
        mAliyunVodPlayerView.setCurrentContext(context);
        return mAliyunVodPlayerView;
    }

    public static void setApplicationVideo(Context context,AliyunVodPlayerView player){
        ((DrApplication)context.getApplicationContext()).setmAliyunVodPlayerView(player);
    }
}
