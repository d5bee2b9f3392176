/*
 * Supplies one header row for a RecyclerView list: a self-scrolling banner of ContentValues ads
 * with a dot indicator, plus five image buttons that open other screens. The list asks getViewType
 * for the layout to inflate and getViewHolder to wrap it in a HeaderView, then calls handleView to
 * fill it. handleView stores the holder in a field that initHeader reads, so initHeader must run
 * after that assignment. The item itself is the click listener of all five buttons and picks the
 * target screen by view id.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.selravan.gxzy.adapters.CAdsAdapter;
import com.selravan.gxzy.main.MainActivity;
import com.selravan.gxzy.main.NewsListActivity;
import com.selravan.gxzy.main.SjzdMapActivity;
import com.selravan.gxzy.main.VideoActivity;
import com.selravan.gxzy.views.ClickImageView;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * @ Description 首页的头部局，对外提供Banner和五个点击跳转
 */
public class HomeHeaderItem implements RecycleItemInterface, View.OnClickListener {
    private Context context;
    private ArrayList<ContentValues> dataList;
    private HeaderView headerView;

    public HomeHeaderItem(Context context, ArrayList<ContentValues> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int i) {
        headerView = (HeaderView) viewHolder;
        headerView.homeDzhr.setOnClickListener(this);
        headerView.homeSjzd.setOnClickListener(this);
        headerView.homeSmsjzxd.setOnClickListener(this);
        headerView.homeWmjt.setOnClickListener(this);
        headerView.homeVideo.setOnClickListener(this);
        // Every bind builds a fresh CAdsAdapter over the same list and restarts auto scrolling, so
        // rebinding a recycled holder resets the banner to the new adapter.
        initHeader(dataList);
    }

    @Override
    public int getViewType() {
        return R.layout.home_header_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View inflatedView) {
        return new HeaderView(inflatedView);
    }


    /**
     * 处理对banner的数据填充和默认
     */
    private void initHeader(ArrayList<ContentValues> dataList) {
        // With at least one ad the banner area gets a white background. With an empty list the
        // layout's own background stays, and the pager still receives an empty adapter.
        if (dataList.size() > 0) {
            headerView.homeBanner.setBackgroundColor(Color.WHITE);
        }
        // 自动播放
        headerView.autoScrollViewPager.setInterval(6000);
        // The interval set above is in milliseconds, so 6000 shows each page for six seconds.
        // SLIDE_BORDER_MODE_TO_PARENT hands a swipe past the first or last page to the parent
        // view.
        headerView.autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        //设置动画展示方向
        headerView.autoScrollViewPager.setDirection(AutoScrollViewPager.RIGHT);
        //触碰之后停止滚动，之后开启自动滚动
        headerView.autoScrollViewPager.setStopScrollWhenTouch(true);
        CAdsAdapter adapter = new CAdsAdapter(context, dataList);
        headerView.autoScrollViewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it reads the page count of the
        // new adapter. Snap makes the dot jump to a page instead of sliding along with the drag.
        headerView.pageIndicator.setViewPager(headerView.autoScrollViewPager);
        headerView.pageIndicator.setSnap(true);
        // Scrolling starts last, once adapter and indicator are both in place.
        headerView.autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case do nothing here; the five buttons registered in handleView are the
        // views that reach this method.
        switch (v.getId()) {
            //地质灾害趋势预测
            case R.id.home_dzhr:
                Intent dzhr_nt = new Intent(context, MainActivity.class);
                context.startActivity(dzhr_nt);
                break;
            //监测地图界面
            case R.id.home_sjzd:
                Intent dttb = new Intent(context, SjzdMapActivity.class);
                context.startActivity(dttb);
                break;
            //演练视频的点击事件
            case R.id.home_video:
                Intent video = new Intent(context, VideoActivity.class);
                context.startActivity(video);
                break;
            //物媒聚通
            case R.id.home_wmjt:
                Intent wmjt = new Intent();
                wmjt.setClass(context, NewsListActivity.class);
                // The "type" extra is the only difference between this case and the home_wmsjzxd
                // case below, which starts the same NewsListActivity with 1.
                wmjt.putExtra("type", 2);
                context.startActivity(wmjt);
                break;
            //物媒实时资讯点击事件的处理
            case R.id.home_wmsjzxd:
                Intent wmsjzx = new Intent();
                wmsjzx.setClass(context, NewsListActivity.class);
                wmsjzx.putExtra("type", 1);
                context.startActivity(wmsjzx);
                break;
        }
    }


    public class HeaderView extends RecyclerView.ViewHolder {
        @BindView(R.id.autoSrcollViewPager)
        AutoScrollViewPager autoScrollViewPager;
        @BindView(R.id.pageIndicator)
        CirclePageIndicator pageIndicator;
        @BindView(R.id.home_banner)
        RelativeLayout homeBanner;
        @BindView(R.id.home_dzhr)
        ClickImageView homeDzhr;
        @BindView(R.id.home_wmjt)
        ClickImageView homeWmjt;
        @BindView(R.id.home_wmsjzxd)
        ClickImageView homeSmsjzxd;
        @BindView(R.id.home_sjzd)
        ClickImageView homeSjzd;
        @BindView(R.id.home_video)
        ClickImageView homeVideo;


        public HeaderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
