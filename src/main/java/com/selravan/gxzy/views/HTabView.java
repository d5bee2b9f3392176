package com.selravan.gxzy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的分类栏，XML 中的子视图是放 tab 的 LinearLayout（tabbar）
 */
public class HTabView extends HorizontalScrollView {

    public HTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 选中的 tab 靠近可见区域两端时，把它滚到中间
     *
     * @param left_targetView tab 在 tabbar 中的 left
     * @param width           tab 的宽度
     */
    public void scrollBar(int left_targetView, int width) {
        int cWidth = getWidth();
        // targetView 中心点相对可见区域的位置: left - scrollX + width / 2
        int view_center = left_targetView - getScrollX() + width / 2;

        // 中心点离可见区域两端不足两个tab宽度时，滚动使其居中
        if (view_center > (cWidth - width * 2) || view_center < (width * 2)) {
            smoothScrollTo(view_center - cWidth / 2 + getScrollX(), 0);
        }
    }
}
