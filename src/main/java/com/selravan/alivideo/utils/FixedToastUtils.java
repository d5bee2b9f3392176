package com.selravan.alivideo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused short toast on the application context, so repeated calls replace the text instead of stacking.
 */
public class FixedToastUtils {
    private static Toast toast;

    public static void show(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
