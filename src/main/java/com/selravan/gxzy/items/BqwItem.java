/*
 * Shows one record as a row with its "title" text. A click on the row passes the context, an empty
 * string and the record's "url" to ToolsUtil.checkUrl. getViewType and getViewHolder give the
 * layout and its holder for the list.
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

public class BqwItem implements RecycleItemInterface {
    private Context context;
    private ContentValues data;
    public BqwItem(Context context,ContentValues data){
        this.context = context;
        this.data = data;
    }
    public class BqwItemView extends RecyclerView.ViewHolder{
        @BindView(R.id.bqw_txt)
        TextView bqwTxt;
        public BqwItemView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int position) {
        BqwItemView bqwItemView = (BqwItemView)viewHolder;
        bqwItemView.bqwTxt.setText(data.getAsString("title"));
        // The listener is set again on every bind, so a recycled row uses the record it currently
        // shows.
        bqwItemView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url is read from data when the click happens, not when the row binds.
                ToolsUtil.checkUrl(context,"",data.getAsString("url"));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new BqwItemView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.bqw_item_layout;
    }
}
