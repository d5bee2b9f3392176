/*
 * Shows one channel's feed as a paged RecyclerView of banner, news and video rows, fetching pages
 * from the server as the user nears the end of the list or pulls to refresh. getData checks page,
 * totalPages and isLoading and tags each request with a sequence number; handleData parses the
 * reply into row items and rebuilds the adapter when page 1 arrives. Taps on video rows reach
 * onItemClick, which either plays the clip inside the row using a player view obtained from
 * VideoUtils or opens a detail screen. currentPlayingIndex links the player to one row, and
 * scrolling that row away, pausing, or returning from full screen stops or resumes it.
 */
package com.selravan.gxzy.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.alivideo.constants.PlayParameter;
import com.selravan.alivideo.view.control.ControlView;
import com.selravan.alivideo.widget.AliyunScreenMode;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SkeletonLayout;
import com.selravan.gxzy.common.VideoDetailActivity;
import com.selravan.gxzy.common.VideoUtils;
import com.selravan.gxzy.items.BannerItem;
import com.selravan.gxzy.items.HomeActivityItem;
import com.selravan.gxzy.items.VideoItem;
import com.selravan.gxzy.main.FullScreenVideoActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video rows report taps through the item-click callback, and the selection callback loads data
 * for feeds that did not load when their view was created.
 */
public class NewsItemFragment extends Fragment implements AdapterView.OnItemClickListener,OnFragmentSelectedInterface {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a return
     * from the detail screen apart from a return from full screen.
     */
    private static final int VIDEO_DETAIL_CODE = 0x105;//进入详情
    private static final int VIDEO_FULLSCREEN_CODE = 0x106;//进入全屏
    /**
     * onScrolled loads more once the rows past the visible ones number at most firstVisible + 2;
     * with 20 rows, 5 visible and the first visible at 13, 20 - 5 = 15 <= 15 triggers a load.
     */
    private static final int VISIBLE_THRESHOLD = 2;//每次提前加载多少条

    @BindView(R.id.rlv) RecyclerView rlv;
    @BindView(R.id.root_layout) SkeletonLayout rootLayout;
    @BindView(R.id.swipeRefreshLayout) PullRefreshLayout pullRefreshLayout;
    /**
     * Read from the arguments; getData calls equals on it, so the fragment must be created through
     * newInstance.
     */
    private String childId;

    private RecyclerViewAdapter itemAdapter;
    /**
     * Replaced with a new list when page 1 arrives; onItemClick and doStop index it by adapter
     * position and cast the row to VideoItem.
     */
    private ArrayList<RecycleItemInterface> itemList;

    /**
     * Stays null until the first video tap and is released again when the view or fragment is
     * destroyed.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;
    private Unbinder unbinder;

    /**
     * page is the last page requested, counting from 1 after getData increments it, and totalPages
     * is the server's "count"; the pair stops requests past the last page.
     */
    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;
    /**
     * Numbers the getData requests. A reply is used only while its request is the latest, so one
     * sent before a refresh is dropped.
     */
    private int lastRequest = 0;
    /**
     * Position of the row playing in place, or -1 when none is.
     */
    private int currentPlayingIndex = -1;
    /**
     * Only the feed at index 0 loads as soon as its view exists; the others wait for onSelected.
     */
    private int index = 0;

    // newInstance constructor for creating fragment with arguments
    public static NewsItemFragment newInstance(String childId,int index) {
        // Arguments go in a Bundle so the framework restores them when it recreates the fragment.
        NewsItemFragment fragmentFirst = new NewsItemFragment();
        Bundle args = new Bundle();
        args.putString("child_id",childId);
        args.putInt("index",index);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            childId = getArguments().getString("child_id");
            index = getArguments().getInt("index");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_item, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();
        // A new view starts its list again from page 1 and drops the replies meant for the old one.
        page = 0;
        totalPages = 1;
        isLoading = false;
        lastRequest++;
        itemAdapter = new RecyclerViewAdapter(getContext(), itemList);
        itemAdapter.setNeedLoadMore(true);
        rlv.setAdapter(itemAdapter);

        // The loading placeholder stays until a reply arrives, when getData's callbacks hide it.
        rootLayout.init().number(20).load(R.layout.list_loading_layout).show();
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisiableItem = layoutManager.findLastVisibleItemPosition();

                // Stops the in-place video once its row is no longer among the visible positions.
                if (currentPlayingIndex >= 0) {
                    if((currentPlayingIndex < firstVisibleItem || currentPlayingIndex > lastVisiableItem) && itemList != null){
                        doStop(currentPlayingIndex);
                    }
                }

                // Loads only while scrolling down or not scrolling, never while moving up, and
                // only after the first page has filled the list.
                if (dy >= 0 && !isLoading){
                    if(totalItemCount - visibleItemCount <= (firstVisibleItem +VISIBLE_THRESHOLD) &&
                            itemList.size() > 0){
                        getData();
                    }
                }
            }
        });

        pullRefreshLayout.setColor(getResources().getColor(R.color.colorPrimary));

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                reload();
            }
        });

        // Only the first feed loads immediately; the rest load through onSelected.
        if(index == 0){
            getData();
        }

    }

    /**
     * Setting page to 0 makes getData request page 1, so handleData swaps in a fresh list.
     * isLoading is cleared so the refresh goes ahead during a pending load, and that older reply
     * is then dropped because getData assigns a new request number.
     */
    private void reload(){
        if (currentPlayingIndex >= 0){doStop(currentPlayingIndex);}
        isLoading = false;
        page = 0;
        totalPages = 1;
        getData();
    }

    /**
     * Loads only while the list is missing or empty, so selecting a feed a second time does not
     * reload it.
     */
    @Override public void onSelected() {
        if(itemList == null || itemList.size()<=0){
            getData();
        }
    }

    private void getData(){
        // A fresh feed starts with page 0 and totalPages 1, so the first call passes; with count 3
        // the calls stop once page 3 has been requested.
        if(page >=totalPages || isLoading) return;

        page++;
        isLoading = true;
        final int request = ++lastRequest;

        String property = "";
        // Feed id "37" is requested as "home" and every other id as "news".
        if(childId.equals("37")){//首页
            property = "home";
        }else{
            property = "news";
        }

        RequestUtils.SharedInstance(getActivity()).getNewsItemData(page,childId,property, new AsyncHttpResponseHandler() {
            @Override public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if(request != lastRequest) return;
                String jsonResult = new String(binaryData);

                // If parsing throws, only isLoading is cleared, so a later scroll can start
                // another request.
                try {
                    handleData(jsonResult);
                    isLoading = false;
                    rootLayout.hide();
                    if(pullRefreshLayout.isShown()) pullRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoading = false;
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if(request != lastRequest || getView() == null) return;
                // The page is asked for again by the next scroll or refresh.
                isLoading = false;
                page--;
                rootLayout.hide();
                if(pullRefreshLayout.isShown()) pullRefreshLayout.setRefreshing(false);
                ToastUtils.show(getContext(),"获取失败，请检查网络后重试");
            }
        });
    }

    /**
     * Reply handling: errcode 1 shows errmsg and returns before the list or totalPages change.
     * Otherwise "count" becomes totalPages, and each element of "data" becomes a row chosen by its
     * "type". Types other than banner, news and video add nothing.
     */
    private void handleData(String jsonResult) throws Exception{
        JSONObject resultObject = new JSONObject(jsonResult);
        if(resultObject.getInt("errcode") == 1){//code为1，有错误消息
            ToastUtils.show(getContext(),resultObject.getString("errmsg"));
            return;
        }

        // Page 1 swaps in a new list and adapter, so rows from before a refresh disappear.
        if(page == 1){
            itemList.clear();
            itemList = new ArrayList<>();
            itemAdapter = new RecyclerViewAdapter(getContext(), itemList);
            itemAdapter.setNeedLoadMore(true);
            rlv.setAdapter(itemAdapter);
        }

        totalPages = resultObject.getInt("count");
        JSONArray dataArray = resultObject.getJSONArray("data");
        for(int i= 0;i<dataArray.length();i++){
            JSONObject itemObject = dataArray.getJSONObject(i);
            String type = itemObject.getString("type");

            switch (type){
                case "banner":
                    ArrayList<ContentValues> adList = JSONParser.convertJSONArrayToList(itemObject.getJSONArray("data"));
                    BannerItem bannerItem = new BannerItem(getContext(),adList);
                    itemList.add(bannerItem);
                    break;
                case "news":
                    ContentValues dataValues = JSONParser.convertJsonToContentValue(itemObject.getJSONObject("data"));
                    HomeActivityItem activityItem = new HomeActivityItem(getContext(), dataValues);
                    itemList.add(activityItem);
                    break;
                case "video":
                    ContentValues videoValues = JSONParser.convertJsonToContentValue(itemObject.getJSONObject("data"));
                    VideoItem item = new VideoItem(getContext(), videoValues);
                    // Only video rows get this fragment as their click listener, and onItemClick
                    // casts the tapped row to VideoItem.
                    item.setItemClickListener(this);
                    itemList.add(item);
                    break;
            }
        }
        // Load state 0 once the last page is in, 1 while more remain; page 2 of count 2 gives 0.
        itemAdapter.updateLoadState(page >= totalPages ? 0 : 1);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player exists only after a video tap; the context and screen-mode listener are
        // attached to it again here.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            initScreenListener();
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            // The row is stopped only in small screen mode; in full screen the index is kept so
            // onActivityResult can resume that row.
            if(mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small){
                if (currentPlayingIndex >= 0){doStop(currentPlayingIndex);}
                currentPlayingIndex = -1;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which become null until the next onCreateView.
        unbinder.unbind();
        if (mAliyunVodPlayerView != null) {
            // The index is cleared together with the player, because doStop and onItemClick use
            // the player whenever the index is 0 or more.
            currentPlayingIndex = -1;
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView, onDestroy and onDetach all release the player, and the null check makes
        // the later calls do nothing.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // id 为 1 时就地播放，为 2 时进入详情
        if(mAliyunVodPlayerView == null) initAliyunPlayerView();

        // Playing in place: the previous row is detached first, then the player is attached to the
        // tapped row. If that row holds the clip already loaded, playback resumes; otherwise a new
        // source is set and the view is counted.
        if(id == 1){
            if(currentPlayingIndex>=0){
                VideoItem lastPlayItem = (VideoItem)itemList.get(currentPlayingIndex);
                lastPlayItem.doStop(mAliyunVodPlayerView);
                mAliyunVodPlayerView.pause();
            }

            mAliyunVodPlayerView.setTitleBarCanShow(false);
            currentPlayingIndex = position;

            VideoItem item = (VideoItem)itemList.get(currentPlayingIndex);
            item.doPlay(mAliyunVodPlayerView);

            ContentValues itemValues = item.getItemData();

            if(itemValues.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())){
                mAliyunVodPlayerView.onResume();
                mAliyunVodPlayerView.start();
            }else{
                mAliyunVodPlayerView.setCoverBlack();
                // setPlaySource reads the URL and title back from these static PlayParameter
                // fields.
                PlayParameter.PLAY_PARAM_URL = itemValues.getAsString("video_url");
                PlayParameter.PLAY_PARAM_TITLE = itemValues.getAsString("title");
                mAliyunVodPlayerView.setVideoId(itemValues.getAsString("video_id"));
                setPlaySource();

                // The view is counted only when a different clip is loaded, not when the same clip
                // resumes.
                RequestUtils.SharedInstance(getContext()).countVideo(itemValues.getAsString("id"));
            }
        }

        // Opening details: any in-place playback stops, the player is passed to
        // VideoUtils.setApplicationVideo, and the row's data goes into the intent.
        if(id == 2){
            if(currentPlayingIndex>=0){
                mAliyunVodPlayerView.pause();
                VideoItem lastPlayItem = (VideoItem)itemList.get(currentPlayingIndex);
                lastPlayItem.doStop(mAliyunVodPlayerView);
                currentPlayingIndex = -1;
            }

            VideoUtils.setApplicationVideo(getContext(),mAliyunVodPlayerView);

            VideoItem item = (VideoItem)itemList.get(position);
            Intent intent = new Intent(getContext(),VideoDetailActivity.class);
            intent.putExtra("info",item.getItemData());

            Activity activity = getActivity();
            // The host activity starts the screen with VIDEO_DETAIL_CODE.
            activity.startActivityForResult(intent,VIDEO_DETAIL_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.info(getContext(),requestCode + "|NewsItemFragment");
        // Back from full screen: the fullscreen window flag and system UI are reset and the
        // listener is attached again. A clip that finished stops its row; otherwise the player
        // goes back into the row and starts, and is resumed and started once more after 600 ms.
        if(requestCode == VIDEO_FULLSCREEN_CODE && mAliyunVodPlayerView != null){
            LogUtil.info(getContext(),currentPlayingIndex + "|NewsItemFragment");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            initScreenListener();

            if(currentPlayingIndex >= 0){
                if(mAliyunVodPlayerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Completed){//直接停止
                    doStop(currentPlayingIndex);
                }else{
                    VideoItem item = (VideoItem)itemList.get(currentPlayingIndex);
                    item.doPlay(mAliyunVodPlayerView);
                    mAliyunVodPlayerView.start();

                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            // The view may have gone, releasing the player, in the meantime.
                            if(mAliyunVodPlayerView == null) return;
                            mAliyunVodPlayerView.onResume();
                            mAliyunVodPlayerView.start();
                        }
                    }, 600);
                }
            }

        }else if(requestCode == VIDEO_DETAIL_CODE){
            if(mAliyunVodPlayerView != null) initScreenListener();
        }
    }

    /**
     * Needs a player and a valid row index; currentPlayingIndex is set only in onItemClick after
     * the player exists, so callers that check index >= 0 have one.
     */
    private void doStop(int index){
        mAliyunVodPlayerView.pause();
        VideoItem item = (VideoItem)itemList.get(index);
        item.doStop(mAliyunVodPlayerView);
        currentPlayingIndex = -1;
    }

    /**
     * Takes the player view from VideoUtils.getVideo and hooks up the full-screen button.
     */
    private void initAliyunPlayerView(){
        mAliyunVodPlayerView = VideoUtils.getVideo(getContext());
        initScreenListener();
    }

    /**
     * Each call replaces the listener and refreshes the player's context. A click always hands the
     * player to VideoUtils, but it detaches the row and opens FullScreenVideoActivity only while a
     * row is playing.
     */
    private void initScreenListener(){
        mAliyunVodPlayerView.setCurrentContext(getContext());
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override public void onClick() {
                VideoUtils.setApplicationVideo(getContext(),mAliyunVodPlayerView);
                if(currentPlayingIndex >= 0){
                    VideoItem item = (VideoItem)itemList.get(currentPlayingIndex);
                    item.doStop(mAliyunVodPlayerView);
                    getActivity().startActivityForResult(new Intent(getContext(), FullScreenVideoActivity.class), VIDEO_FULLSCREEN_CODE);
                }
            }
        });
    }

    /**
     * Builds a local source from the PlayParameter URL and title, sets it on the player and starts
     * playback.
     */
    private void setPlaySource() {
        AliyunLocalSource.AliyunLocalSourceBuilder playBuidler = new AliyunLocalSource.AliyunLocalSourceBuilder();
        playBuidler.setSource(PlayParameter.PLAY_PARAM_URL);
        playBuidler.setTitle(PlayParameter.PLAY_PARAM_TITLE);
        AliyunLocalSource playSource = playBuidler.build();

        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.setLocalSource(playSource);
        }

        mAliyunVodPlayerView.start();
    }
}
