package com.alivc.player;

import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's log helper (com.alivc.player.VcPlayerLog).
 * Errors are always logged; debug lines only after enableLog().
 */
public class VcPlayerLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
