/*
 * Wraps one AMap search Tip as a list row. getViewType gives the pos_item_layout resource,
 * getViewHolder builds a PosView whose field ButterKnife fills, and handleView writes the tip's
 * name and sends row taps to an optional listener.
 */
package com.selravan.gxzy.items;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.services.help.Tip;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.RecycleItemInterface;

public class PosItem implements RecycleItemInterface {
    private Tip data;
    private AdapterView.OnItemClickListener listener;

    public PosItem(Tip tip) {
        this.data = tip;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder holder, final int position) {
        PosView posView = (PosView) holder;
        posView.itemName.setText(data.getName());
        // Set on every bind, so a recycled row never keeps the click handler of the item it showed
        // before.
        posView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Receivers get a null parent and view, and the position given to handleView
                    // is passed as both position and id.
                    listener.onItemClick(null, null, position, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new PosView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.pos_item_layout;
    }

    public Tip getData() {
        return data;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public class PosView extends RecyclerView.ViewHolder {
        TextView itemName;

        public PosView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
