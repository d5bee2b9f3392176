package com.selravan.gxzy.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.selravan.gxzy.model.WebApiAction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Page JavaScript calls window.JsBridge.call(action, json, callback): the WebApiAction method named
 * action runs on the UI thread with (activity, json, JsCallBack). JsCallBack.callback(result) runs
 * the page function named callback with the result JSON.
 * Install: webView.addJavascriptInterface(new JsBridgeUtil(activity, webView), JsBridgeUtil.NAME).
 */
public class JsBridgeUtil {
    public static final String NAME = "JsBridge";

    public interface JsCallBack {
        void callback(String json);
    }

    private Activity activity;
    private WebView webView;

    public JsBridgeUtil(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String action, final String json, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
                    JsCallBack cb = new JsCallBack() {
                        @Override
                        public void callback(String result) {
                            if (!TextUtils.isEmpty(callback)) {
                                webView.loadUrl("javascript:" + callback + "(" + result + ")");
                            }
                        }
                    };
                    // Unknown actions throw NoSuchMethodException and are ignored.
                    WebApiAction.class.getMethod(action, Context.class, JSONObject.class, JsCallBack.class)
                            .invoke(new WebApiAction(), activity, obj, cb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
