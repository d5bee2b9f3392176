/*
 * Shows a paged, pull-to-refresh list of video rows in a RecyclerView and plays videos inline
 * through one player view that is moved from row to row. getData asks for the next page, and
 * handleData turns the JSON reply into VideoItem rows appended to itemList. The scroll listener
 * asks for more pages near the end of the list and stops the player once its row scrolls away.
 * Item clicks either attach the player to the clicked row or pass it through DrApplication to a
 * detail screen, the screen-mode button passes it to a full-screen screen, and onActivityResult
 * attaches it again. currentPlayIndex and mAliyunVodPlayerView are the shared state that these
 * paths read and reset.
 */
package com.selravan.gxzy.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.alivideo.constants.PlayParameter;
import com.selravan.alivideo.view.control.ControlView;
import com.selravan.alivideo.widget.AliyunScreenMode;
import com.selravan.alivideo.widget.AliyunVodPlayerView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.VideoDetailActivity;
import com.selravan.gxzy.common.VideoUtils;
import com.selravan.gxzy.items.VideoItem;
import com.selravan.gxzy.main.DrApplication;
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
 * 1.视频播放的控制策略是，始终只保留一个播放器实例
 *
 *
 * 2.播放器进入后台后停止，回到前台后重新显示
 */

public class VideoNewsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult matches to decide which screen the player is coming back
     * from.
     */
    private static final int VIDEO_DETAIL_CODE=501;
    private static final  int VIDEO_FULLSCREEN_CODE=502;

    /**
     * Used in onScrolled: a page is requested once fewer than about this many rows lie past the
     * first visible one.
     */
    private static final int VISIBLE_THRESHOLD = 5;//预加载数量

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.rlv)
    RecyclerView rlv;

    @BindView(R.id.swipeRefreshLayout)
    PullRefreshLayout pullRefreshLayout;
    @BindView(R.id.video_layout)
    LinearLayout videoLayout;

    /**
     * page is the last page number requested, counted from 1, and totalPages comes from the
     * reply's "count". With page 0 and totalPages 1, the first getData passes its guard and asks
     * for page 1.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * Set while a request is in flight so scrolling and refreshing cannot start a second one.
     */
    private boolean isLoading = false;
    /**
     * Numbers the getData requests. A reply is used only while its request is the latest, so one
     * sent before a refresh is dropped.
     */
    private int lastRequest = 0;

    /**
     * The adapter shares this list, so rows are added to or cleared from it in place and the
     * adapter is then notified.
     */
    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter itemAdapter;

    /**
     * Position in itemList of the item holding the single player, or -1 when nothing is attached.
     */
    private int currentPlayIndex = -1;
    /**
     * Created on the first item click and released in onDestroyView, onDestroy or onDetach. Null
     * until then, so every use after creation checks for it.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;

    private Unbinder unbinder;

    public VideoNewsFragment() {

    }



    public static VideoNewsFragment newInstance() {
        VideoNewsFragment fragment = new VideoNewsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The binding holds the view fields until onDestroyView unbinds them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_news, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Declared final because the scroll listener below reads it on each scroll.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        rlv.setFocusable(false);
        rlv.setFocusableInTouchMode(false);

        itemList = new ArrayList<>();
        // A new view starts its list again from page 1.
        page = 0;
        totalPages = 1;
        isLoading = false;
        itemAdapter = new RecyclerViewAdapter(getActivity(), itemList);
        itemAdapter.setNeedLoadMore(true);
        rlv.setAdapter(itemAdapter);


        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Counts only the rows currently attached, which is roughly the number on screen.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int topItemPosition = layoutManager.findFirstVisibleItemPosition();
                int bottomItemPosition = layoutManager.findLastVisibleItemPosition();
                //视频滑出屏幕则停止
                if (currentPlayIndex >= 0){
                    // The playing row has left the visible range [top, bottom]. For example, with
                    // rows 4 to 9 visible and row 2 playing, the player is stopped.
                    if (currentPlayIndex < topItemPosition || currentPlayIndex > bottomItemPosition){
                        if (itemList != null){
                            doStop(currentPlayIndex);
                        }
                    }
                }

                if (dy < 0)//暂不处理上滑
                    return;
                if (!isLoading){
                    // Example: with 20 rows, 6 visible and the first visible at 10, 20 - 6 = 14 <=
                    // 10 + 5, so the next page is requested.
                    if (totalItemCount - visibleItemCount <= (topItemPosition + VISIBLE_THRESHOLD)) {
                        getData();
                    }
                }
            }
        });

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新清除之前的数据
                if (currentPlayIndex>=0){
                    // Detaches the player before the list is cleared, while currentPlayIndex still
                    // points at a real row.
                    mAliyunVodPlayerView.pause();
                    VideoItem currentItem = (VideoItem) itemList.get(currentPlayIndex);
                    currentItem.doStop(mAliyunVodPlayerView);
                    currentPlayIndex = -1;
                }
                // Resetting the paging state lets getData's guard pass again. Its new request
                // number makes any reply still in flight get dropped.
                page = 0;
                totalPages = 1;
                isLoading = false;
                itemList.clear();
                itemAdapter.notifyDataSetChanged();
                // Undoes the updateLoadState(0) that handleData sets once the last page has
                // arrived.
                itemAdapter.updateLoadState(1);
                getData();
            }
        });

        // Loads the first page as soon as the view exists.
        getData();
    }

    /**
     * Pauses the player, detaches it from the row at position and marks nothing as playing. The
     * position must hold a VideoItem in itemList.
     */
    private void doStop(int position) {
        mAliyunVodPlayerView.pause();
        VideoItem item = (VideoItem) itemList.get(position);
        item.doStop(mAliyunVodPlayerView);
        currentPlayIndex = -1;
    }

    /**
     * Gets the player from VideoUtils and attaches the screen-mode listener that hands it to the
     * full-screen screen.
     */
    private void initAliyunPlayerView() {
        mAliyunVodPlayerView = VideoUtils.getVideo(getContext());
        initSreenListener();
    }

    /**
     * Called again in onResume and onActivityResult, after the player has been with another
     * screen, so the listener is set on it once more.
     */
    private void initSreenListener() {
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                // The row is detached but currentPlayIndex is kept. onActivityResult uses it to
                // put the player back into the same row.
                if (currentPlayIndex>=0){
                    VideoItem currentVideoItem = (VideoItem) itemList.get(currentPlayIndex);
                    currentVideoItem.doStop(mAliyunVodPlayerView);
                    ((DrApplication)getContext().getApplicationContext()).setmAliyunVodPlayerView(mAliyunVodPlayerView);
                    Intent itent = new Intent(getContext(),FullScreenVideoActivity.class);
                    startActivityForResult(itent,VIDEO_FULLSCREEN_CODE);
                }
            }
        });
    }

    /**
     * Reads the static PlayParameter URL and title, which onItemClick writes just before calling
     * this.
     */
    private void setPlaySource() {
        AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        alsb.setSource(PlayParameter.PLAY_PARAM_URL);
        alsb.setTitle(PlayParameter.PLAY_PARAM_TITLE);
        AliyunLocalSource mLocalSource = alsb.build();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setLocalSource(mLocalSource);
        }
    }

    private void getData() {
        // Example: with page 3 and totalPages 3, nothing is requested. With page 2 it becomes 3
        // before the request is sent, so the page number is already counted while the request is
        // in flight.
        if (page >= totalPages || isLoading) return;
        isLoading = true;
        page++;
        final int request = ++lastRequest;
        RequestUtils.SharedInstance(getActivity()).getVideoList(page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply for a page left by a refresh, or for a view already gone, is dropped.
                if (request != lastRequest || getView() == null) return;
                String responseStr = new String(responseBody);
                try {
                    handleData(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared even when handleData threw, so later scrolls can request again.
                isLoading = false;
                pullRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (request != lastRequest || getView() == null) return;
                // The page is asked for again by the next scroll or refresh.
                isLoading = false;
                page--;
                pullRefreshLayout.setRefreshing(false);
                ToastUtils.show(getContext(), "加载失败，请稍后再试");
            }
        });
    }

    /**
     * Expects a reply with "errcode", "errmsg", "data.count" (read as the page total) and
     * "data.list". An errcode of 1 shows the message and adds no rows.
     */
    private void handleData(String responseStr) throws Exception {
        JSONObject jsonData = new JSONObject(responseStr);

        if (jsonData.getInt("errcode") == 1) {
            ToastUtils.show(getActivity(), jsonData.getString("errmsg"));
            return;
        }

        JSONObject data = jsonData.getJSONObject("data");
        totalPages = data.getInt("count");
        JSONArray listArray = data.getJSONArray("list");
        ArrayList<ContentValues> listData = JSONParser.convertJSONArrayToList(listArray);
        for (int i = 0; i < listData.size(); i++) {
            ContentValues values = listData.get(i);
            VideoItem item = new VideoItem(getContext(), values);
            // Rows 0, 3, 6 and so on of each page keep VideoItem's default layout, and the rest
            // use NORMAL.
            if(i%3 !=0){
                item.setLayout_type(VideoItem.LAYOUT_TYPE.NORMAL);
            }
            item.setItemClickListener(VideoNewsFragment.this);
            itemList.add(item);
        }
        // The last page has arrived, so the adapter is told that no more rows are loading.
        if (page >= totalPages) {

            itemAdapter.updateLoadState(0);
        }
        itemAdapter.notifyDataChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null){
            initSreenListener();;
        }
    }

    /**
     * The player is always paused. It is detached from its row only in small-screen mode, so
     * outside that mode it stays attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.pause();

            if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small){
                if (currentPlayIndex >=0){
                    doStop(currentPlayIndex);
                }
                currentPlayIndex = -1;
            }

        }
    }

    /**
     * The bindings are cleared, and the player is released because its rows go with the view. The
     * index is reset because onViewCreated builds a new list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mAliyunVodPlayerView != null) {
            currentPlayIndex = -1;
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each release path nulls the field, so whichever of onDestroyView, onDestroy or onDetach
        // runs later does nothing.
        if(mAliyunVodPlayerView != null){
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

        if(mAliyunVodPlayerView != null){
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(getContext(),requestCode+"|viewNewsFragment");
        if (requestCode == VIDEO_FULLSCREEN_CODE && mAliyunVodPlayerView != null){
            LogUtil.info(getContext(),currentPlayIndex+"|viewNewsFragment");
            
            // Returning from full screen: the window leaves full-screen mode and the listener is
            // set on the player again.
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            initSreenListener();
            // Puts the player back into the row it left, then waits 600 ms before resuming and
            // starting playback.
            if (currentPlayIndex>=0){
                VideoItem currentItem = (VideoItem) itemList.get(currentPlayIndex);
                currentItem.doPlay(mAliyunVodPlayerView);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have gone, releasing the player, in the meantime.
                        if (mAliyunVodPlayerView == null) return;
                        mAliyunVodPlayerView.onResume();
                        mAliyunVodPlayerView.start();
                    }
                },600);
            }
        }else if(requestCode == VIDEO_DETAIL_CODE && mAliyunVodPlayerView != null){
            initSreenListener();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The player is created on the first click, so the branches below can use it.
        if (mAliyunVodPlayerView == null) {
            initAliyunPlayerView();
        }

        // Id 1 plays the clicked row inline. The player is first detached from any row that holds
        // it, so only one row shows it.
        if (id ==1){
            //先删除当前正在播放的视频
            if (currentPlayIndex>=0){
                VideoItem currentVideoItem = (VideoItem) itemList.get(currentPlayIndex);
                currentVideoItem.doStop(mAliyunVodPlayerView);
            }
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            currentPlayIndex = position;
            VideoItem item = (VideoItem) itemList.get(position);
            item.doPlay(mAliyunVodPlayerView);

            ContentValues values = item.getItemData();

            // The same video is already loaded, so it is only started again. Otherwise the cover
            // is blacked out, a new source is set from the row's data and a view is counted.
            if (values.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())){
                mAliyunVodPlayerView.start();
            }else{
                mAliyunVodPlayerView.setCoverBlack();
                PlayParameter.PLAY_PARAM_URL = values.getAsString("video_url");
                PlayParameter.PLAY_PARAM_TITLE  = values.getAsString("title");
                mAliyunVodPlayerView.setVideoId(values.getAsString("video_id"));
                setPlaySource();
                //刷新观看人数
                RequestUtils.SharedInstance(getContext()).countVideo(values.getAsString("id"));
            }

        }
        // Id 2 opens the detail screen. The player is detached here and handed over through
        // DrApplication, and the row's data goes in the intent.
        if (id==2){
            if (currentPlayIndex>=0){
                mAliyunVodPlayerView.pause();
                VideoItem currentItem = (VideoItem) itemList.get(currentPlayIndex);
                currentItem.doStop(mAliyunVodPlayerView);
                currentPlayIndex = -1;
            }
            ((DrApplication)getContext().getApplicationContext()).setmAliyunVodPlayerView(mAliyunVodPlayerView);

            VideoItem item = (VideoItem) itemList.get(position);
            Intent intent = new Intent(getContext(),VideoDetailActivity.class);
            intent.putExtra("info",item.getItemData());
            getActivity().startActivityForResult(intent,VIDEO_DETAIL_CODE);
        }


    }
}
