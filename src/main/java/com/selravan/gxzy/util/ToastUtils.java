package com.selravan.gxzy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context. A null context (a detached fragment) shows nothing.
 */
public class ToastUtils {
    public static void show(Context ctx, String text) {
        if (ctx != null) {
            Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    // The int is a code (e.g. an input-tips error code) shown as text, not a resource id.
    public static void show(Context ctx, int code) {
        show(ctx, String.valueOf(code));
    }
}
