package com.selravan.gxzy.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {
    /**
     * Tag is the context's class name ("gxzy" for a null context); a null message is logged as "null".
     */
    public static void info(Context ctx, String msg) {
        Log.i(ctx == null ? "gxzy" : ctx.getClass().getSimpleName(), String.valueOf(msg));
    }
}
