/*
 * Lists one service log record. handleView writes the record's name and status value into the row,
 * and a tap opens ActivityInfoActivity for the record's aid when that key is present. Records
 * without aid still render but do nothing on tap.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.ActivityInfoActivity;
import com.selravan.gxzy.views.RecycleItemInterface;

public class ServiceLogItem implements RecycleItemInterface {
    private ContentValues contentValues;
    private Context context;

    public ServiceLogItem(Context context, ContentValues contentValues) {
        this.contentValues = contentValues;
        this.context = context;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, int position) {
        ServiceLogView logView = (ServiceLogView) holder;
        logView.itemName.setText(contentValues.getAsString("name"));
        // The status value goes into the view bound to item_time.
        logView.itemTime.setText(contentValues.getAsString("status"));
        // Set on every bind, so a reused holder opens the activity of the record it now shows.
        logView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the key, not the value, so an aid stored as null still starts the screen,
                // with a null extra.
                if (contentValues.containsKey("aid")) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityInfoActivity.class);
                    intent.putExtra("acid", contentValues.getAsString("aid"));
                    // Needs an Activity context, since no new-task flag is set on the intent.
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new ServiceLogView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.service_log_item;
    }

    public class ServiceLogView extends RecyclerView.ViewHolder {

        TextView itemTime;
        TextView itemName;

        public ServiceLogView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
