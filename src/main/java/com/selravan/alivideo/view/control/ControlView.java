/*
 * A horizontal bar built entirely in code. It holds a play text button, a time label, a seek bar
 * that takes the leftover width, and a screen-mode text button. The host registers click and seek
 * listeners, then pushes position and duration into setProgress. A tracking flag links the seek
 * bar's touch callbacks to setProgress: while the user drags, progress updates are ignored, so the
 * thumb stays under the finger. The chosen position is reported once, on release.
 */
package com.selravan.alivideo.view.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selravan.alivideo.widget.AliyunScreenMode;
import com.selravan.gxzy.R;

import java.util.Locale;

/**
 * Bottom bar of the player: play/pause, position/duration, seek bar and the screen-mode button.
 * It shows state and reports clicks; AliyunVodPlayerView acts on them.
 */
public class ControlView extends LinearLayout {

    public interface OnScreenModeClickListener {
        void onClick();
    }

    public interface OnPlayStateClickListener {
        void onPlayStateClick();
    }

    public interface OnSeekListener {
        void onSeekEnd(int position);
    }

    /**
     * The play and mode "buttons" are plain TextViews whose labels are swapped by setPlayState and
     * setScreenModeStatus.
     */
    private final TextView playBtn, timeText, modeBtn;
    private final SeekBar seekBar;
    private OnSeekListener seekListener;
    /**
     * True from the start of a seek-bar touch until its release; setProgress does nothing
     * meanwhile.
     */
    private boolean tracking;

    public ControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        playBtn = addText();
        timeText = addText();
        seekBar = new SeekBar(context);
        // Width 0 with weight 1 makes the seek bar fill whatever width the three text views leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        modeBtn = addText();
        modeBtn.setId(R.id.alivc_screen_mode);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                // Cleared before the listener runs, so the host's next setProgress call already
                // moves the bar again.
                tracking = false;
                // The progress is in the units setProgress used for position, so the host can pass
                // it straight to a seek.
                if (seekListener != null) seekListener.onSeekEnd(s.getProgress());
            }
        });
        // Starts showing "播放" and "全屏" until the host reports otherwise.
        setPlayState(false);
        setScreenModeStatus(AliyunScreenMode.Small);
    }

    private TextView addText() {
        TextView t = new TextView(getContext());
        // 8 dp converted to pixels; at density 2 each side gets 16 px of padding.
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        t.setPadding(p, p, p, p);
        t.setTextColor(0xffffffff);
        t.setTextSize(12);
        addView(t);
        return t;
    }

    public void setOnPlayStateClickListener(OnPlayStateClickListener l) {
        // The listener must be non-null, because the click calls it without a check.
        playBtn.setOnClickListener(v -> l.onPlayStateClick());
    }

    public void setOnScreenModeClickListener(OnScreenModeClickListener l) {
        modeBtn.setOnClickListener(v -> l.onClick());
    }

    public void setOnSeekListener(OnSeekListener l) {
        seekListener = l;
    }

    /** The button offers the other action: "暂停" while playing, "播放" otherwise. */
    public void setPlayState(boolean playing) {
        playBtn.setText(playing ? "暂停" : "播放");
    }

    public void setScreenModeStatus(AliyunScreenMode mode) {
        modeBtn.setText(mode == AliyunScreenMode.Full ? "退出全屏" : "全屏");
    }

    public void setProgress(long position, long duration) {
        // Skipped while dragging, so neither the thumb nor the time label jumps back to the
        // playing position.
        if (tracking) return;
        // The max is set to the duration, so progress and max share the same millisecond scale.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        timeText.setText(time(position) + "/" + time(duration));
    }

    private static String time(long ms) {
        // Worked example: 125000 ms gives s = 125, formatted as "02:05". Minutes are not wrapped
        // into hours, so 3725 s prints "62:05".
        long s = ms / 1000;
        return String.format(Locale.CHINESE, "%02d:%02d", s / 60, s % 60);
    }

    public void setThemeColor(int color) {
        playBtn.setTextColor(color);
        modeBtn.setTextColor(color);
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
        seekBar.setThumbTintList(ColorStateList.valueOf(color));
    }
}
