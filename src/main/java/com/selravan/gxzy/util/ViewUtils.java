package com.selravan.gxzy.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    // Detaches the view from its parent; no-op without one.
    public static void removeSelf(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
