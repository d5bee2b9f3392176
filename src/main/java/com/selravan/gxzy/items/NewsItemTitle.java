/*
 * Supplies one title-only news row for a RecyclerView, built from a ContentValues record. The row
 * shows the record's "title" and opens its "url" in a web screen on tap. The list inflates
 * R.layout.news_item_title through getViewType, wraps it with getViewHolder and fills it in
 * handleView.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.RecycleItemInterface;

/**
 * @ Description 首页新闻展示的item
 */
public class NewsItemTitle implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;

    public NewsItemTitle(Context context, ContentValues contentValues) {
        this.context = context;
        this.contentValues = contentValues;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int i) {
        InformView informView = (InformView) viewHolder;
        // A fresh listener replaces the old one on every bind, so a recycled holder always opens
        // the record it currently shows.
        informView.itemName.setText(contentValues.getAsString("title"));
        //item处理点击事件，列表跳转到详情界面
        informView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This two-value call passes only title and url, with none of the share fields
                // InformItem sends.
                ToolsUtil.startWebActivity(context, contentValues.getAsString("title"), contentValues.getAsString("url"));
            }
        });
    }

    @Override
    public int getViewType() {
        return R.layout.news_item_title;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(final View inflatedView) {
        return new InformView(inflatedView);
    }


    /**
     * @ Description 新闻公告item的视图初始化和定义
     */
    public class InformView extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name)
        TextView itemName;

        public InformView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
