/*
 * Presents one ContentValues record as a list row with name, start-to-end time, status text and
 * address. Taps go by position to an optional AdapterView listener. getContentValues returns that
 * same record to callers.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.RecycleItemInterface;

public class RequireMentItem implements RecycleItemInterface {

    private ContentValues contentValues;
    private Context context;
    private AdapterView.OnItemClickListener listener;

    public RequireMentItem(Context context, ContentValues contentValues) {
        this.context = context;
        this.contentValues = contentValues;
    }

    /**
     * May be set before or after binding, since the click handler reads this field at tap time;
     * while it is null, taps are ignored.
     */
    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, final int position) {
        RequireMentView requireMentView = (RequireMentView) holder;
        requireMentView.itemName.setText(contentValues.getAsString("name"));
        // Joins the two strings with "--", so start 09:00 and end 11:00 show as "09:00--11:00".
        String time = contentValues.getAsString("start") + "--" + contentValues.getAsString("end");
        requireMentView.itemTime.setText(time);
        requireMentView.itemStatus.setText(contentValues.getAsString("status_txt"));
        requireMentView.itemAddress.setText(contentValues.getAsString("address"));
        // Replaced on each bind, so a reused holder reports this item's position.
        requireMentView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Parent and view are passed as null, and the bound position fills both
                    // position and id.
                    listener.onItemClick(null, null, position, position);
                }
            }
        });
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new RequireMentView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.require_item_layout;
    }

    public class RequireMentView extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemAddress;
        TextView itemTime;
        TextView itemStatus;

        public RequireMentView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
