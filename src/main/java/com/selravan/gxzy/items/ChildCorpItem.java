/*
 * Shows one child organisation as a row with its avatar, name, an "owner:tel" line and its member
 * count. It also shows two buttons whose labels depend on the record's status. Both buttons report
 * through the listener given to setListener. The listener receives the clicked button, the row
 * position, and -1 for the reject button or 1 for the pass button in the id slot. The listener
 * must read the status through getContentValues to tell delete from reject and edit from pass.
 * setStatus changes that same record, but the labels change only when the row binds again.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.views.RecycleItemInterface;

import java.util.Locale;

public class ChildCorpItem implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;
    /**
     * Read when a click happens; with none set, clicks do nothing.
     */
    private AdapterView.OnItemClickListener listener;
    public ChildCorpItem(Context context,ContentValues contentValues){
        this.context = context;
        this.contentValues = contentValues;
    }

    public class ChildCorpItemView extends RecyclerView.ViewHolder{
        @BindView(R.id.item_head)
        RoundedImageView itemHead;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_mobile)
        TextView itemMobile;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.reject_btn)
        Button rejectButton;
        @BindView(R.id.pass_btn)
        Button passButton;
        @BindView(R.id.check_layout_buttons)
        LinearLayout checkLayout;

        public ChildCorpItemView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, final int position) {
        final ChildCorpItemView childCorpItemView = (ChildCorpItemView)viewHolder;
        childCorpItemView.itemName.setText(contentValues.getAsString("name"));
        Glide.with(context).load(contentValues.getAsString("avatar")).apply(Constants.recOptions).into(childCorpItemView.itemHead);
        // Owner "X" and tel "555" show "X:555". The locale has no effect on plain %s.
        childCorpItemView.itemMobile.setText(String.format(Locale.CHINESE,"%s:%s",contentValues.getAsString("owner"),contentValues.getAsString("tel")));
        // The label means organisation headcount; num 12 shows "组织人数:12".
        childCorpItemView.itemTime.setText(String.format(Locale.CHINESE,"组织人数:%s",contentValues.getAsString("num")));
        // For status 1 the buttons are relabelled delete (reject button) and edit (pass button).
        // Other statuses show the layout's labels, also on a holder that showed a status-1 row.
        if(contentValues.getAsInteger("status")==1){
            // Reached only when status is present and equal to 1. A missing status makes the
            // unboxing in the test above throw NullPointerException.
            childCorpItemView.rejectButton.setText("删除");
            childCorpItemView.passButton.setText("编辑");
        }else{
            childCorpItemView.rejectButton.setText("拒绝");
            childCorpItemView.passButton.setText("通过");
        }
        childCorpItemView.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Passes the holder's reject button, which is the same view the click arrived
                    // on. A reject on row 2 calls onItemClick(null, rejectButton, 2, -1).
                    listener.onItemClick(null,childCorpItemView.rejectButton,position,-1);
                }
            }
        });
        childCorpItemView.passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The pass button sends 1 in the id slot, so a pass on row 2 calls
                    // onItemClick(null, passButton, 2, 1).
                    listener.onItemClick(null,childCorpItemView.passButton,position,1);
                }
            }
        });
    }
    /**
     * Returns the record itself, not a copy, so changes made through it show on the next bind.
     */
    public ContentValues getContentValues(){
        return contentValues;
    }
    public void setStatus(int status){
        // Writes into the same record that handleView reads. Setting 1 shows the delete/edit
        // labels at the next bind.
        contentValues.put("status",status);
    }
    /**
     * Returns the record's "id", or null if the key is absent.
     */
    public String getItemId(){
        return contentValues.getAsString("id");
    }
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ChildCorpItemView(view);
    }
    public void setListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getViewType() {
        return R.layout.child_corp_item;
    }
}
