package com.alivc.player;

import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's log helper (com.alivc.player.VcPlayerLog).
 * Only errors are logged.
 */
public class VcPlayerLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
