package com.selravan.gxzy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.selravan.gxzy.common.WebActivity;
import com.selravan.gxzy.views.SimpleHTabView;

public class ToolsUtil {
    // 3DES key (24 bytes) for TripleDES.encrypt, shared with the server. Placeholder value.
    public static final String signKey = "gxzy-sign-key-0123456789";

    public static void hideSoftInput(Activity activity) {
        // Nothing happens when no view has focus.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static int dip2px(Context context, float dipValue) {
        return SimpleHTabView.dip2px(context, dipValue);
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    /**
     * Opens url in WebActivity with extras "title" and "url"; nothing happens for an empty url.
     */
    public static void startWebActivity(Context context, String title, String url) {
        startWebActivity(context, title, url, null, null);
    }

    // Callers only pass flag 0, the plain form.
    public static void startWebActivity(Context context, String title, String url, int flag) {
        startWebActivity(context, title, url);
    }

    // Also "share_desc" and "share_pic" (either may be null: no share data).
    public static void startWebActivity(Context context, String title, String url, String shareDesc, String sharePic) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("share_desc", shareDesc);
        intent.putExtra("share_pic", sharePic);
        context.startActivity(intent);
    }

    // Opens only an http(s) url; an empty title means the page's own title.
    public static void checkUrl(Context context, String title, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            startWebActivity(context, title, url);
        }
    }
}
