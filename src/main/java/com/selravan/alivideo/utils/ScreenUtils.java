/*
 * Reads the current display's width in pixels from the context's resources.
 */
package com.selravan.alivideo.utils;

import android.content.Context;

public class ScreenUtils {
    /** Screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
