/*
 * Supplies the home screen's header row for a RecyclerView from one JSONObject. The row shows
 * group, user and hour totals, a self-scrolling banner fed by the object's "banner" array, and
 * seven clickable areas plus a "more" link. Clicks are not handled here: onClick forwards each to
 * the listener given through setOnClickListener, so that setter has to be called before the user
 * can tap. The list inflates R.layout.main_home_fragment_item_layout through getViewType, wraps it
 * with getViewHolder and fills it in handleView, which stores the holder for initHeader to use.
 */
package com.selravan.gxzy.items;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.selravan.gxzy.adapters.CAdsAdapter;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @ Description 首页的头部局，对外提供Banner和七个点击跳转
 */
public class MainHomeFragmentItem implements RecycleItemInterface, View.OnClickListener {
    private Context context;
    private JSONObject data;
    private HeaderView headerView;
    private View.OnClickListener onClickListener;

    public MainHomeFragmentItem(Context context, JSONObject data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handleView(RecyclerView.ViewHolder viewHolder, int i) {
        headerView = (HeaderView) viewHolder;
        // All seven layouts and the notices' "more" share this item as listener. The receiver tells
        // them apart by view id.
        headerView.activityLayout.setOnClickListener(this);
        headerView.scanLayout.setOnClickListener(this);
        headerView.orgLayout.setOnClickListener(this);
        headerView.requireLayout.setOnClickListener(this);
        headerView.corpNumberLayout.setOnClickListener(this);
        headerView.userNumberLayout.setOnClickListener(this);
        headerView.activityTimeLayout.setOnClickListener(this);
        // news_more is not a bound field, so it is fetched from the row's view tree on each bind.
        headerView.itemView.findViewById(R.id.news_more).setOnClickListener(this);
        // Listeners are set before this block, so taps still work if the data is incomplete. Any
        // missing key or wrong type stops the block at that point, and the error is only printed.
        // For example, a missing "users_num" leaves the people and hours labels and the banner
        // unset.
        try {
            // Each value is shown with a unit suffix appended, e.g. groups_num "15" shows as
            // "15个".
            headerView.corpNumber.setText(data.getString("groups_num") + "个");
            headerView.peopleNumber.setText(data.getString("users_num") + "人");
            headerView.activityTime.setText(data.getString("total_time") + "小时");
            // The banner JSON array is turned into a list of ContentValues, the form CAdsAdapter
            // takes.
            ArrayList<ContentValues> bannerList = JSONParser.convertJSONArrayToList(data.getJSONArray("banner"));
            initHeader(bannerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getViewType() {
        return R.layout.main_home_fragment_item_layout;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View inflatedView) {
        return new HeaderView(inflatedView);
    }


    /**
     * 处理对banner的数据填充和默认
     */
    private void initHeader(ArrayList<ContentValues> dataList) {
        // An empty banner list puts the bundled banner image behind the pager as a placeholder.
        // Unlike HomeHeaderItem, a non-empty list changes no background.
        if (dataList.size() <= 0) {
            headerView.homeBanner.setBackgroundResource(R.mipmap.banner);
        }
        // 自动播放
        headerView.autoScrollViewPager.setInterval(6000);
        // The interval above is 6000 ms, six seconds per page. SLIDE_BORDER_MODE_TO_PARENT lets
        // the parent take swipes past the first or last page.
        headerView.autoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        //设置动画展示方向
        headerView.autoScrollViewPager.setDirection(AutoScrollViewPager.RIGHT);
        //触碰之后停止滚动，之后开启自动滚动
        headerView.autoScrollViewPager.setStopScrollWhenTouch(true);
        CAdsAdapter adapter = new CAdsAdapter(context, dataList);
        headerView.autoScrollViewPager.setAdapter(adapter);
        // The indicator is attached after the adapter so it counts the new pages, and auto
        // scrolling starts only once both are set.
        headerView.pageIndicator.setViewPager(headerView.autoScrollViewPager);
        headerView.pageIndicator.setSnap(true);
        headerView.autoScrollViewPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        // Forwards the clicked view unchanged; whichever listener was set last receives every
        // click from this row.
        onClickListener.onClick(v);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;

    }

    public class HeaderView extends RecyclerView.ViewHolder {
        @BindView(R.id.corp_number)
        TextView corpNumber;
        @BindView(R.id.people_number)
        TextView peopleNumber;
        @BindView(R.id.activity_time)
        TextView activityTime;
        @BindView(R.id.home_banner)
        RelativeLayout homeBanner;
        @BindView(R.id.autoSrcollViewPager)
        AutoScrollViewPager autoScrollViewPager;
        @BindView(R.id.pageIndicator)
        CirclePageIndicator pageIndicator;
        @BindView(R.id.activity_layout)
        RelativeLayout activityLayout;
        @BindView(R.id.scan_layout)
        RelativeLayout scanLayout;
        @BindView(R.id.require_layout)
        RelativeLayout requireLayout;
        @BindView(R.id.org_layout)
        RelativeLayout orgLayout;
        @BindView(R.id.corp_number_layout)
        LinearLayout corpNumberLayout;
        @BindView(R.id.user_number_layout)
        LinearLayout userNumberLayout;
        @BindView(R.id.activity_time_layout)
        LinearLayout activityTimeLayout;


        public HeaderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
