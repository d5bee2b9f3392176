/*
 * Shows the list footer as one of three states, chosen by an int, using a spinner and a text.
 */
package com.selravan.gxzy.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selravan.gxzy.R;

/**
 * 列表底部的加载更多
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    private ProgressBar progressBar;
    private TextView textView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.load_more_progress);
        textView = itemView.findViewById(R.id.load_more_text);
    }

    /**
     * @param state 1 正在加载中，0 所有数据已经加载完成，其他值 空闲（下拉刷新时）
     */
    public void updateState(int state) {
        // The spinner is shown only for state 1; for 0 and every other value it is GONE.
        progressBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // Any value other than 0 or 1 shows the pull-up prompt.
        textView.setText(state == 1 ? "加载中…" : state == 0 ? "没有更多了" : "上拉加载更多");
    }
}
