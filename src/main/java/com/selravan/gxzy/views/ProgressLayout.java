/*
 * init() lays a white mask over the XML content, holding a centered spinner and a centered error
 * text. showProgress and showError both go through show(), which sets whether the mask is visible
 * and which of its two children is shown. init() must run before either of them, because until
 * then the mask fields are null.
 */
package com.selravan.gxzy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 页面内容外面的一层：init() 之后可以在内容上盖一层加载中或加载失败。
 * XML 里的子视图就是页面内容，init() 之前它只是普通的 FrameLayout。
 */
public class ProgressLayout extends FrameLayout {
    private FrameLayout mask;
    private ProgressBar progressBar;
    private TextView errorText;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        Context context = getContext();
        // 遮罩不拦截触摸，出错时仍可以下拉刷新
        mask = new FrameLayout(context);
        mask.setBackgroundColor(0xFFFFFFFF);
        progressBar = new ProgressBar(context);
        mask.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = new TextView(context);
        errorText.setText("加载失败，请稍后再试");
        errorText.setTextColor(0xFF999999);
        mask.addView(errorText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mask.setVisibility(GONE);
        // The mask is added after the XML children, so it draws above them, and MATCH_PARENT makes
        // it cover them fully.
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * @param show true 显示加载中；false 隐藏加载中和加载失败，显示内容
     */
    public void showProgress(boolean show) {
        show(show, false);
    }

    public void showError() {
        show(true, true);
    }

    /**
     * When visible is false the mask is GONE, so the child settings have no visible effect until
     * the mask is shown again.
     */
    private void show(boolean visible, boolean error) {
        mask.setVisibility(visible ? VISIBLE : GONE);
        progressBar.setVisibility(error ? GONE : VISIBLE);
        errorText.setVisibility(error ? VISIBLE : GONE);
    }
}
