package com.selravan.gxzy.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表的一行：RecyclerViewAdapter 按 getViewType() 这个布局 id 填充视图，交给 getViewHolder 包装，
 * 每次绑定时调用 handleView。
 */
public interface RecycleItemInterface {
    /**
     * @return 这一行的布局 id
     */
    int getViewType();

    RecyclerView.ViewHolder getViewHolder(View inflatedView);

    /**
     * @param holder   本 item 的 getViewHolder 创建的 holder
     * @param position 在列表中的位置
     */
    void handleView(RecyclerView.ViewHolder holder, int position);
}
