/*
 * Shows one pending applicant as a row: the avatar through Glide with the shared
 * Constants.recOptions, the name, and the create_time value. It also wires a pass button and a
 * reject button. This class makes no decision on a click. Both buttons forward to the
 * OnItemClickListener given to setListener, and getContentValues lets that listener read the
 * record behind the row.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.views.RecycleItemInterface;

public class ActivityPendingUserItem implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;
    private AdapterView.OnItemClickListener listener;
    public ActivityPendingUserItem(Context context, ContentValues contentValues){
        this.context = context;
        this.contentValues = contentValues;
    }
    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, final int position) {
        UserView itemView = (UserView)viewHolder;
        Glide.with(context).load(contentValues.getAsString("avatar")).apply(Constants.recOptions).into(itemView.itemHead);
        itemView.itemName.setText(contentValues.getAsString("name"));
        // The create_time value goes into the view named itemPhone.
        itemView.itemPhone.setText(contentValues.getAsString("create_time"));
        itemView.passBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is read when the click happens, so setListener may come after binding.
                // With no listener set, the click does nothing.
                if(listener!=null){
                    // The position slot of onItemClick carries the decision and the id slot
                    // carries the row index. For example, pass on row 3 calls onItemClick(null,
                    // button, 1, 3).
                    listener.onItemClick(null,view,1,position);
                }
            }
        });
        itemView.rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    // Reject sends -1 in the position slot, so reject on row 3 calls
                    // onItemClick(null, button, -1, 3).
                    listener.onItemClick(null,view,-1,position);
                }
            }
        });

    }

    public ContentValues getContentValues() {
        return contentValues;
    }
    public void setListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }
    public class UserView extends RecyclerView.ViewHolder{
        @BindView(R.id.item_head)
        RoundedImageView itemHead;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_phone)
        TextView itemPhone;
        @BindView(R.id.pass_btn)
        Button passBtn;
        @BindView(R.id.reject_btn)
        Button rejectBtn;
        public UserView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UserView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.activity_pending_user_item;
    }
}
