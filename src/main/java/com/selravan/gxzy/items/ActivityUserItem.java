/*
 * Shows one member as a row in one of two modes chosen by setType. Type 1 shows a dial button that
 * opens the phone dialer with the record's "tel"; any other type shows a checkbox instead. The
 * checked state lives in this item, not in the recycled view. handleView copies the state onto the
 * box and follows the user's toggles, while setChecked writes the state back to the box.
 * isChecked, getId and getMid let the owner collect selected members.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.views.RecycleItemInterface;

public class ActivityUserItem implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;
    /**
     * Holder from the most recent handleView. The RecyclerView may later reuse it for another
     * item, which is why setChecked compares the box's tag.
     */
    private UserView userView;
    private AdapterView.OnItemClickListener listener;
    /**
     * 1 (the default) is dial mode; any other value is selection mode. It is read only in
     * handleView, so a change shows only after the row binds again.
     */
    private int type = 1;
    private boolean ischecked = false;
    public ActivityUserItem(Context context, ContentValues contentValues){
        this.context = context;
        this.contentValues = contentValues;
    }
    public class UserView extends RecyclerView.ViewHolder{
        @BindView(R.id.item_head)
        RoundedImageView itemHead;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_phone)
        TextView itemPhone;
        @BindView(R.id.dial_btn)
        Button dialBtn;
        @BindView(R.id.item_radiobutton)
        CheckBox radioButton;
        public UserView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, final int position) {
        userView = (UserView)viewHolder;
        Glide.with(context).load(contentValues.getAsString("avatar")).apply(Constants.recOptions).into(userView.itemHead);
        userView.itemName.setText(contentValues.getAsString("name"));
        userView.itemPhone.setText(contentValues.getAsString("create_time"));
        // Only one of the two controls is visible at a time. Both are set on every bind, because a
        // recycled holder may come from a row in the other mode.
        if(type==1){
            userView.radioButton.setVisibility(View.GONE);
            userView.dialBtn.setVisibility(View.VISIBLE);
        }else{
            userView.radioButton.setVisibility(View.VISIBLE);
            userView.dialBtn.setVisibility(View.GONE);
        }
        userView.dialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // With tel "555" the data becomes "tel:555". ACTION_DIAL opens the dialer with the
                // number filled in but does not place the call.
                intent.setData(Uri.parse("tel:" + contentValues.getAsString("tel")));
                context.startActivity(intent);
            }
        });
        // Restores the stored state to the box on each bind, after dropping the listener of the item
        // the holder showed before, which would otherwise take this state.
        userView.radioButton.setOnCheckedChangeListener(null);
        // The tag records which item the box now belongs to; setChecked compares it by reference.
        userView.radioButton.setTag(this);
        userView.radioButton.setChecked(ischecked);
        userView.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // User toggles write straight into this item, so the state survives the holder
                // being reused for another row.
                ischecked = b;
            }
        });
        // CompoundButton toggles before it runs the click listener, so the owner's listener
        // already sees the new state through isChecked.
        userView.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // The row index goes in the position slot and the id slot is always 0.
                    listener.onItemClick(null,null,position,0);
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the record's "id", or null if the key is absent.
     */
    public String getId(){
        return contentValues.getAsString("id");
    }
    public boolean isChecked(){
        return ischecked;
    }
    /**
     * The stored state always changes, even when the item is off screen; the next handleView then
     * shows it.
     */
    public void setChecked(boolean ischecked){
        this.ischecked = ischecked;
        // The box is only touched while the last holder bound still shows this item.
        if(userView!=null && userView.radioButton!=null && userView.radioButton.getTag()==this){
            userView.radioButton.setChecked(ischecked);
        }
    }
    /**
     * Returns the record's "mid" value, which is separate from the "id" that getId reads.
     */
    public String getMid(){
        return contentValues.getAsString("mid");
    }
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UserView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.activity_user_item;
    }
}
