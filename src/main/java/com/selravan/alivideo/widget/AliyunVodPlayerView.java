package com.selravan.alivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer.PlayerState;
import com.selravan.alivideo.view.control.ControlView;

/**
 * The app's video player: a black video area with a cover, a title bar, a control bar and a tip
 * overlay around an Aliyun engine. One instance moves between hosts (list row, detail, full screen)
 * while it plays, so nothing is released on detach; only onDestroy() releases the engine, and a
 * later setLocalSource() builds a new one. Every call is safe with no source, while preparing and
 * after onDestroy(). The screen-mode button flips getScreenMode() before it calls the listener;
 * hosts do the resizing and moving themselves.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public enum Theme {
        Red
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View cover;
    private final TextView titleBar, tipView;
    private final ControlView controlView;
    private IAliyunVodPlayer player;
    private AliyunLocalSource source;
    private String videoId;
    private boolean autoPlay, titleBarCanShow = true, controlShown = true, replayTip;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private ControlView.OnScreenModeClickListener screenModeListener;
    private final Runnable tick = this::updateControls;
    private final Runnable hideControls = () -> showControls(false);

    public AliyunVodPlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> showControls(!controlShown));
        cover = new View(context);
        cover.setBackgroundColor(Color.BLACK);
        cover.setVisibility(GONE);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleBar = new TextView(context);
        int p = (int) (10 * getResources().getDisplayMetrics().density);
        titleBar.setPadding(p, p, p, p);
        titleBar.setTextColor(Color.WHITE);
        titleBar.setBackgroundColor(0x80000000);
        titleBar.setSingleLine();
        titleBar.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        controlView = new ControlView(context);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xcc000000);
        tipView.setVisibility(GONE);
        tipView.setOnClickListener(v -> onTipClick());
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        controlView.setOnPlayStateClickListener(() -> {
            if (getPlayerState() == PlayerState.Started) pause();
            else start();
        });
        controlView.setOnScreenModeClickListener(() -> {
            changeScreenMode(screenMode == AliyunScreenMode.Small ? AliyunScreenMode.Full : AliyunScreenMode.Small);
            if (screenModeListener != null) screenModeListener.onClick();
        });
        controlView.setOnSeekListener(position -> {
            if (player != null) player.seekTo(position);
            showControls(true);
        });
        showControls(true);
    }

    private IAliyunVodPlayer player() {
        if (player == null) {
            player = new AliyunVodPlayer(getContext());
            player.setAutoPlay(autoPlay);
            // The engine may start itself right after onPrepared, so the UI is refreshed after that.
            player.setOnPreparedListener(() -> {
                cover.setVisibility(GONE);
                handler.post(() -> showControls(true));
            });
            player.setOnCompletionListener(this::showReplayTipView);
            player.setOnErrorListener(this::showErrorTipView);
        }
        return player;
    }

    /** Play-while-caching is not supported by the engine; the app always turns it off. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMB) {
    }

    public void setTheme(Theme theme) {
        controlView.setThemeColor(0xffe94335);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (player != null) player.setAutoPlay(autoPlay);
    }

    public void setTitleBarCanShow(boolean canShow) {
        titleBarCanShow = canShow;
        showControls(controlShown);
    }

    /** The stand-in engine writes no native log. */
    public void enableNativeLog() {
    }

    /** The host screen; the view needs nothing from it. */
    public void setCurrentContext(Context context) {
    }

    public void setOnScreenModeClickListener(ControlView.OnScreenModeClickListener l) {
        screenModeListener = l;
    }

    /** Stops the current video and prepares this one; with autoplay it starts once prepared. */
    public void setLocalSource(AliyunLocalSource source) {
        this.source = source;
        tipView.setVisibility(GONE);
        titleBar.setText(source.getTitle());
        player().prepareAsync(source);
        showControls(true);
    }

    /** Hides the last frame until the next source is prepared. */
    public void setCoverBlack() {
        cover.setVisibility(VISIBLE);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /** Starts or resumes (a Completed video from 0); while preparing it plays once prepared. */
    public void start() {
        if (player == null || source == null) return;
        player.start();
        if (getPlayerState() != PlayerState.Error) tipView.setVisibility(GONE);
        showControls(true);
    }

    /** Pauses; while preparing it cancels the automatic start. */
    public void pause() {
        if (player != null) player.pause();
        showControls(true);
    }

    public void onResume() {
        showControls(true);
    }

    /** Pauses, unless the view has meanwhile moved into another, focused window. */
    public void onStop() {
        if (!hasWindowFocus()) pause();
    }

    /** Releases the engine and forgets the source and video id; safe to call again. */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (player != null) player.release();
        player = null;
        source = null;
        videoId = null;
        showControls(true);
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    public void changeScreenMode(AliyunScreenMode mode) {
        screenMode = mode;
        controlView.setScreenModeStatus(mode);
    }

    public void setmCurrentScreenMode(AliyunScreenMode mode) {
        changeScreenMode(mode);
    }

    public PlayerState getPlayerState() {
        return player == null ? PlayerState.Idle : player.getPlayerState();
    }

    /** Overlay "重播": a tap plays the current video again from 0. */
    public void showReplayTipView() {
        showTip(true, "重播");
    }

    /** Overlay with the message: a tap prepares the current source again. */
    public void showErrorTipView(int code, int event, String msg) {
        VcPlayerLog.e("AliyunVodPlayerView", "error " + code + "/" + event + ": " + msg);
        showTip(false, msg + "\n点击重试");
    }

    private void showTip(boolean replay, String text) {
        replayTip = replay;
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        showControls(true);
    }

    private void onTipClick() {
        tipView.setVisibility(GONE);
        if (source == null) return;
        if (replayTip) {
            player.seekTo(0);
        } else {
            setLocalSource(source);
        }
        start();
    }

    private void showControls(boolean show) {
        controlShown = show;
        controlView.setVisibility(show ? VISIBLE : GONE);
        titleBar.setVisibility(show && titleBarCanShow ? VISIBLE : GONE);
        handler.removeCallbacks(hideControls);
        if (show && getPlayerState() == PlayerState.Started) handler.postDelayed(hideControls, 5000);
        updateControls();
    }

    private void updateControls() {
        handler.removeCallbacks(tick);
        boolean playing = getPlayerState() == PlayerState.Started;
        controlView.setPlayState(playing);
        controlView.setProgress(player == null ? 0 : player.getCurrentPosition(), player == null ? 0 : player.getDuration());
        if (playing) handler.postDelayed(tick, 1000);
    }
}
