package com.aliyun.vodplayer.media;

/**
 * Stand-in for the Aliyun VOD player SDK's engine interface (com.aliyun.vodplayer.media.IAliyunVodPlayer):
 * only the states, listeners and calls the app's player module uses.
 */
public interface IAliyunVodPlayer {

    enum PlayerState { Idle, Prepared, Started, Paused, Completed, Error }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(int code, int extra, String msg);
    }

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setAutoPlay(boolean autoPlay);

    void prepareAsync(AliyunLocalSource source);

    void start();

    void pause();

    void release();

    void seekTo(int ms);

    long getCurrentPosition();

    long getDuration();

    PlayerState getPlayerState();
}
