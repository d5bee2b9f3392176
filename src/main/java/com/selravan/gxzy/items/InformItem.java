/*
 * Supplies one news or notice row for a RecyclerView. The row shows the record's title and
 * creation time plus an optional read count, and opens the record's url in a web screen when
 * tapped. The list inflates R.layout.inform_list_item via getViewType and wraps it with
 * getViewHolder. handleView then fills it from the ContentValues given to the constructor.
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

import java.util.Locale;

/**
 * @ Description 新闻公告的item
 */
public class InformItem implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;
    private String detailUrl; //新闻公告详情的链接

    /**
     * @param context       上下文
     * @param contentValues item数据
     * @param detailUrl     详情链接的内容
     */
    public InformItem(Context context, ContentValues contentValues, String detailUrl) {
        this.context = context;
        this.contentValues = contentValues;
        this.detailUrl = detailUrl;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int i) {
        InformView informView = (InformView) viewHolder;
        informView.itemName.setText(contentValues.getAsString("title"));
        informView.itemTime.setText(contentValues.getAsString("create_time"));
        // The count line is shown only when the record has a "num" key; for example "num" = "128"
        // gives "128阅读". Without the key the view turns INVISIBLE, which keeps its space.
        // Visibility is set in both branches because holders are recycled and may carry the
        // previous row's state.
        if (contentValues.containsKey("num")) {
            informView.itemViewNum.setVisibility(View.VISIBLE);
            informView.itemViewNum.setText(String.format(Locale.CHINESE, "%s阅读", contentValues.getAsString("num")));
        } else {
            informView.itemViewNum.setVisibility(View.INVISIBLE);
        }

        //item处理点击事件，列表跳转到详情界面
        informView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides title and url, this passes the record's share_desc and share_pic values,
                // unlike the two-value call in NewsItemTitle.
                ToolsUtil.startWebActivity(context, contentValues.getAsString("title"), contentValues.getAsString("url"),
                        contentValues.getAsString("share_desc"), contentValues.getAsString("share_pic"));
            }
        });
    }

    @Override
    public int getViewType() {
        return R.layout.inform_list_item;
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
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_view)
        TextView itemViewNum;

        public InformView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
