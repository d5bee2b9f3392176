/*
 * Shows the application's shared video player across the whole screen. On creation it pulls the
 * player out of whatever parent held it and adds it here. It then stretches the player to fill the
 * layout and hides the system bars unless the device is on BaseActivity's exception list. Playback
 * starts twice, the second time after a short delay. Tapping the screen-mode control pauses,
 * returns RESULT_OK to the caller and closes. onStop pauses a playing video and onResume restarts
 * only that pause, while onDestroy shrinks, detaches and drops the shared player so the next
 * request builds a new one.
 */
package com.selravan.gxzy.main;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.selravan.alivideo.view.control.ControlView;
import com.selravan.alivideo.widget.AliyunScreenMode;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.ViewUtils;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CancelAdapt;

public class FullScreenVideoActivity extends BaseActivity implements CancelAdapt {

    //全屏状态下播放器
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    /**
     * Kept so onDestroy can detach the player from this screen's layout.
     */
    private LinearLayout videoLayout;
    /** Set when onStop pauses a playing video, so that onResume plays it on. */
    private boolean pausedOnStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        videoLayout = findViewById(R.id.video_detail_layout);
        mAliyunVodPlayerView = (((DrApplication)getApplication()).getmAliyunVodPlayerView(this));
        //复用的播放器需先从原父布局移除再添加
        ViewUtils.removeSelf(mAliyunVodPlayerView);
        videoLayout.addView(mAliyunVodPlayerView);
        mAliyunVodPlayerView.setCurrentContext(FullScreenVideoActivity.this);
        mAliyunVodPlayerView.setTitleBarCanShow(true);
        mAliyunVodPlayerView.setAutoPlay(true);
        // 全屏的播放界面，隐藏虚拟导航栏
        if (!isStrangePhone()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // 将播放器的大小改为填充满父容器
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
        // This is the parameter object DrApplication created, changed in place so the 16:9 height
        // gives way to full size.
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                mAliyunVodPlayerView.pause();
                // RESULT_OK tells the caller the user asked to leave full screen; onDestroy then
                // returns the player to small mode and detaches it.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mAliyunVodPlayerView.start();
        // The Handler binds to the main looper, so this second start runs on the UI thread 600 ms
        // after the first, unless the screen has stopped by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    mAliyunVodPlayerView.start();
                }
            }
        }, 600);

    }

    /**
     * 视频播放结束回调
     */
    private void onCompletion() {
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.showReplayTipView();
        }
    }


    /**
     * Holds the activity only weakly, so whoever keeps this listener does not keep a closed screen
     * in memory. Once the activity is collected, completion is ignored.
     */
    private static class MyCompletionListener implements IAliyunVodPlayer.OnCompletionListener {
        /**
         * 弱引用
         */
        private WeakReference<FullScreenVideoActivity> activityWeakReference;

        public MyCompletionListener(FullScreenVideoActivity activity) {
            activityWeakReference = new WeakReference<FullScreenVideoActivity>(activity);
        }

        @Override
        public void onCompletion() {
            FullScreenVideoActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompletion();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
            // Restarts only after a pause made by onStop, so a video the user paused stays paused
            // on return. The flag is cleared first so that one stop gives one restart.
            if (pausedOnStop) {
                pausedOnStop = false;
                mAliyunVodPlayerView.start();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The video does not play on while the screen is out of sight.
        if (mAliyunVodPlayerView != null && mAliyunVodPlayerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            pausedOnStop = true;
            mAliyunVodPlayerView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAliyunVodPlayerView != null) {
            // The player goes back to small mode before pausing and detaching. The full-screen
            // window flag and the view's hidden-bar flags are then cleared so the system bars come
            // back.
            mAliyunVodPlayerView.setmCurrentScreenMode(AliyunScreenMode.Small);
            mAliyunVodPlayerView.pause();
            if (videoLayout != null) {
                videoLayout.removeView(mAliyunVodPlayerView);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        ((DrApplication)getApplicationContext()).setmAliyunVodPlayerView(null);
        LogUtil.info(FullScreenVideoActivity.this, "FullDestroy");
        super.onDestroy();
    }

}
