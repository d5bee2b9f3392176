/*
 * Turns one activity record, held as ContentValues, into a list row through the three
 * RecycleItemInterface methods. getViewType gives the row layout id and getViewHolder wraps the
 * inflated view in an ActivityView. handleView then fills the name, time span, address and group
 * name from the record and wires a row click that opens a detail screen. mFrom picks which screen
 * opens, and the record's "id" travels with it as the "acid" extra.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.corps.MyActivityInfoActivity;
import com.selravan.gxzy.main.ActivityInfoActivity;
import com.selravan.gxzy.views.RecycleItemInterface;

public class ActivityItem implements RecycleItemInterface {
    private Context context;
    private ContentValues contentValues;
    /**
     * 0 opens ActivityInfoActivity; any other value opens MyActivityInfoActivity. It is fixed at
     * construction.
     */
    private int mFrom = 0;
    public ActivityItem(Context context,ContentValues contentValues,int mFrom){
        this.context = context;
        this.contentValues = contentValues;
        this.mFrom = mFrom;
    }
    public class ActivityView extends RecyclerView.ViewHolder{
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_corp_name)
        TextView corpName;
        @BindView(R.id.item_address)
        TextView itemAddress;
        public ActivityView(View view) {
            super(view);
            // ButterKnife.bind fills the four annotated fields through the generated binding
            // class. The fields therefore stay non-private.
            ButterKnife.bind(this,view);
        }
    }
    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int position) {
        ActivityView activityView = (ActivityView)viewHolder;
        activityView.itemName.setText(contentValues.getAsString("name"));
        // Start and end are joined by "--", so start "9:00" and end "11:00" show "9:00--11:00". A
        // missing key shows as the text "null" through string concatenation.
        activityView.itemTime.setText(contentValues.getAsString("start")+"--"+contentValues.getAsString("end"));
        activityView.itemAddress.setText(contentValues.getAsString("address"));
        activityView.corpName.setText(contentValues.getAsString("group_name"));

        // The listener is set again on every bind, so a recycled holder always opens the record it
        // currently shows.
        activityView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // context must be able to start an activity; the target screen is chosen when the
                // click happens, from the mFrom given to the constructor.
                Intent intent = new Intent(context,mFrom==0?ActivityInfoActivity.class:MyActivityInfoActivity.class);
                intent.putExtra("acid",contentValues.getAsString("id"));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ActivityView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.activity_list_item;
    }
}
