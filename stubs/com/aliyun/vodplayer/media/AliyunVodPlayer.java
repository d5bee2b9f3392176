package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Stand-in for the Aliyun VOD player SDK's engine (com.aliyun.vodplayer.media.AliyunVodPlayer).
 * It decodes and draws nothing: it keeps the source and the play state and calls its listeners
 * on the main looper. prepareAsync posts onPrepared (onError for an empty URL); a started source
 * "plays" for DURATION_MS of clock time (SystemClock.uptimeMillis) and then completes.
 */
public class AliyunVodPlayer implements IAliyunVodPlayer {
    public static final long DURATION_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerState state = PlayerState.Idle;
    private AliyunLocalSource source;
    private boolean autoPlay, preparing, playWhenPrepared;
    private long position, startedAt;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            preparing = false;
            if (TextUtils.isEmpty(source.getSource())) {
                state = PlayerState.Error;
                errorListener.onError(4003, 0, "视频地址无效");
                return;
            }
            state = PlayerState.Prepared;
            preparedListener.onPrepared();
            if (playWhenPrepared && state == PlayerState.Prepared) start();
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            position = DURATION_MS;
            state = PlayerState.Completed;
            completionListener.onCompletion();
        }
    };

    /**
     * The context is ignored here, whereas the SDK's player is set up with it.
     */
    public AliyunVodPlayer(Context context) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void prepareAsync(AliyunLocalSource source) {
        stop();
        this.source = source;
        preparing = true;
        playWhenPrepared = autoPlay;
        handler.post(prepared);
    }

    /** Plays from the held position; on a Completed source it starts again from 0. */
    @Override
    public void start() {
        if (preparing) {
            playWhenPrepared = true;
            return;
        }
        if (state == PlayerState.Completed) position = 0;
        if (state == PlayerState.Prepared || state == PlayerState.Paused || state == PlayerState.Completed) {
            state = PlayerState.Started;
            run();
        }
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completed);
        handler.postDelayed(completed, DURATION_MS - position);
    }

    @Override
    public void pause() {
        if (preparing) playWhenPrepared = false;
        if (state == PlayerState.Started) {
            position = getCurrentPosition();
            handler.removeCallbacks(completed);
            state = PlayerState.Paused;
        }
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        position = 0;
        state = PlayerState.Idle;
    }

    /**
     * Release only drops pending callbacks and returns to Idle, so a later prepareAsync can reuse
     * this object; the SDK's release frees the player instead.
     */
    @Override
    public void release() {
        stop();
    }

    @Override
    public void seekTo(int ms) {
        if (state != PlayerState.Prepared && state != PlayerState.Started && state != PlayerState.Paused) return;
        position = Math.max(0, Math.min(ms, DURATION_MS));
        if (state == PlayerState.Started) run();
    }

    @Override
    public long getCurrentPosition() {
        if (state == PlayerState.Started)
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
        return position;
    }

    /**
     * Any prepared source reports the fixed 30-second DURATION_MS, whereas the SDK reports the
     * real media's length.
     */
    @Override
    public long getDuration() {
        return state == PlayerState.Idle || state == PlayerState.Error || preparing ? 0 : DURATION_MS;
    }

    @Override
    public PlayerState getPlayerState() {
        return state;
    }
}
