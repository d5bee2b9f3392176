/*
 * Provides one RecyclerView grid cell built from a ContentValues record. The cell shows the "name"
 * text and an icon that Glide loads from the "icon" value. A click reports the record's "url",
 * "name" and "login" values to an optional IconLick callback. getViewType and getViewHolder let
 * the list inflate and wrap the cell, then handleView fills it.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.RecycleItemInterface;

/**
 * @ Description ICON类型的网格型控件
 */
public class IconGrideItem implements RecycleItemInterface {
    private Context context = null;
    private ContentValues functionData = null;
    /**
     * Callback for cell clicks; login arrives as the record's integer "login" value.
     */
    public interface IconLick{
        void iconClick(String url,String name,int login);
    }
    private IconLick listener = null;

    public IconGrideItem(Context context, ContentValues functionData) {
        this.context = context;
        this.functionData = functionData;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int i) {
        BmfwGrideViewHolder holder = (BmfwGrideViewHolder) viewHolder;
        holder.itemText.setText(functionData.getAsString("name"));
        // Glide loads asynchronously into the ImageView, so the icon may appear after the text.
        Glide.with(context).load(functionData.getAsString("icon")).into(holder.itemImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, not when the cell is bound,
                // so a listener set after binding still receives clicks. With none set, the click
                // is ignored.
                if (IconGrideItem.this.listener != null){
                    listener.iconClick(functionData.getAsString("url"),
                            functionData.getAsString("name"),
                            functionData.getAsInteger("login"));
                }
            }
        });
    }

    public void setOnIconClickListener(IconLick listener){
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.icon_gride_item;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View inflatedView) {
        return new BmfwGrideViewHolder(inflatedView);
    }

    public class BmfwGrideViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.item_image)
        ImageView itemImage;
        @BindView(R.id.item_text)
        TextView itemText;

        public BmfwGrideViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
