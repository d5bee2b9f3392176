/*
 * Passes the new vertical offset of each scroll change to one optional listener. Setting a
 * listener replaces the previous one, and null stops the reports.
 */
package com.selravan.gxzy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * 可以监听滚动位置的 ScrollView，用来在滚到底部时加载下一页。NestedScrollView 让里面的 RecyclerView 量出全部行高
 */
public class MyScrollView extends NestedScrollView {
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        /**
         * @param scrollY 当前的垂直滚动距离
         */
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the scroll change is only handled by NestedScrollView.
        if (onScrollListener != null) {
            // Only t, the new top offset, is passed on; the horizontal and old offsets are
            // dropped.
            onScrollListener.onScroll(t);
        }
    }
}
