/*
 * Shows a list of ad records as one auto-scrolling banner row. On each bind, handleView sets the
 * pager to move one slide every six seconds, to the right, and to pause on touch. It then gives
 * the pager a new CAdsAdapter over the list, attaches the circle indicator and starts scrolling.
 * The list is held by reference, so the adapter sees the list as it stands at bind time.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.selravan.gxzy.adapters.CAdsAdapter;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class BannerItem implements RecycleItemInterface {
    private Context context;
    /**
     * Shared with each CAdsAdapter built in handleView.
     */
    private ArrayList<ContentValues> dataList;
    public BannerItem(Context context,ArrayList<ContentValues> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    public class BannerItemView extends RecyclerView.ViewHolder{
        @BindView(R.id.autoSrcollViewPager)
        AutoScrollViewPager autoScrollViewPager;
        @BindView(R.id.pageIndicator)
        CirclePageIndicator pageIndicator;
        @BindView(R.id.home_banner)
        RelativeLayout homeBanner;
        public BannerItemView(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int position) {
        BannerItemView itemView = (BannerItemView)viewHolder;
        // With an empty list the background is left as the layout defines it.
        if(dataList.size()>0){
            itemView.homeBanner.setBackgroundColor(Color.WHITE);
        }
        // The interval is in milliseconds, so 6000 means one slide every 6 seconds.
        itemView.autoScrollViewPager.setInterval(6000);
        itemView.autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        itemView.autoScrollViewPager.setDirection(AutoScrollViewPager.RIGHT);
        itemView.autoScrollViewPager.setStopScrollWhenTouch(true);
        // A new adapter is built on every bind, so list changes show once the row binds again.
        CAdsAdapter adsAdapter = new CAdsAdapter(context,dataList);
        itemView.autoScrollViewPager.setAdapter(adsAdapter);
        // The indicator reads the pager's adapter when attached, so it must come after setAdapter.
        itemView.pageIndicator.setViewPager(itemView.autoScrollViewPager);
        // With snap on, the indicator dot jumps when a page settles instead of following the drag.
        itemView.pageIndicator.setSnap(true);
        // Scrolling starts last, once the adapter and indicator are in place.
        itemView.autoScrollViewPager.startAutoScroll();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new BannerItemView(view);
    }

    @Override
    public int getViewType() {
        return R.layout.banner_item_layout;
    }
}
