/*
 * Shows a paged, pull-to-refresh list of banner, news, video and other rows for the categories
 * under a parent id, with a row of category tabs above it and inline video playback in one shared
 * player view. The list is set up lazily: onSelected calls initFragment, which wires the
 * RecyclerView and its listeners and then calls loadCates; the category reply builds the tabs in
 * initTabList, which selects the first tab and calls getData. getData fetches one page at a time,
 * guarded by page, totalPages, isLoading and lastRequest, and handleData turns each reply's
 * entries into rows. Tapping a video row either plays it in place through setPlaySource or opens a
 * detail screen, and the player's full-screen button opens a full-screen activity.
 * onActivityResult restores the player afterwards, and currentPlayIndex records which row holds
 * the player.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.selravan.gxzy.items.BqwItem;
import com.selravan.gxzy.items.HomeActivityItem;
import com.selravan.gxzy.items.VideoItem;
import com.selravan.gxzy.main.FullScreenVideoActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.HTabView;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KanPdFragment extends Fragment implements View.OnClickListener, OnFragmentSelectedInterface, AdapterView.OnItemClickListener {
    /**
     * Request codes given to startActivityForResult, so onActivityResult can tell a return from
     * the detail screen apart from a return from full screen.
     */
    private final static int VIDEO_DETAIL_CODE = 0x201;
    private final static int VIDEO_FULLSCREEN_CODE = 0x202;

    /**
     * How close the first visible position may get to the end of the list before the next page is
     * requested; used in the check inside onScrolled.
     */
    private final static int VISIBLE_THRESHOLD = 5; // 预加载值
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * page is the last page requested, 0 before any; totalPages comes from the reply's "count"
     * field, and getData stops once page reaches it. Starting totalPages at 1 lets the first
     * request through before any count is known.
     */
    private int page = 0, totalPages = 1;
    /**
     * Keeps repeated onScrolled calls from firing duplicate requests. Set before each request and
     * cleared after a handled or failed response, or by reload and tab switches.
     */
    private boolean isLoading = false;
    /**
     * Numbers the getData requests. A reply is used only while its request is the latest, so one
     * sent before a tab switch or refresh is dropped.
     */
    private int lastRequest = 0;
    /**
     * Id of the category whose rows are loaded and sent with each getData request; set to the
     * first category in initTabList and to the tapped tab's category in setTabSelected.
     */
    private String curCat = "0";
    /**
     * Rows shown by the adapter. It is created in initFragment, so it is null until the fragment
     * is first selected, and its indexes are the positions used by currentPlayIndex and
     * onItemClick.
     */
    private ArrayList<RecycleItemInterface> itemList;
    /**
     * Categories read for "id" and "name"; entry i matches tab view i and that tab's tag.
     */
    private ArrayList<ContentValues> cateList;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDetach to null the bound view
     * fields.
     */
    private Unbinder unbinder;

    // 视图由 KanPdFragment_ViewBinding 绑定
    RecyclerView rlv;
    PullRefreshLayout pullRefreshLayout;
    SkeletonLayout rootLayout;
    HTabView tablist;
    LinearLayout tabbar;

    /**
     * Tab views in the same order as cateList, so setTabSelected can find one by position.
     */
    private ArrayList<View> tabViews;
    /**
     * The tab currently styled as selected, so it can be restyled when another tab is picked.
     */
    private View preSelectedBtn;
    /**
     * Set from the "pid" argument in onCreate and sent by loadCates to fetch the categories.
     */
    private String parentId = "";
    /**
     * Index in itemList of the video row the player is attached to, or -1 when no row has it.
     */
    private int currentPlayIndex = -1;
    private int curType = 0;
    /**
     * Player view obtained from VideoUtils.getVideo on the first video click and shared by all
     * video rows; it stays null until then, which is why the lifecycle methods check it.
     */
    private AliyunVodPlayerView mAliyunVodPlayerView;


    public KanPdFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the parent id in the arguments bundle, from which onCreate reads it back.
     */
    public static KanPdFragment newInstance(String pid) {
        KanPdFragment fragment = new KanPdFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            parentId = getArguments().getString("pid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kan_pd, container, false);
        // Fills rlv, pullRefreshLayout, rootLayout, tablist and tabbar through
        // KanPdFragment_ViewBinding; those fields are null before this call.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are recreated for each new view, so tabs from an earlier view are not carried
        // over.
        cateList = new ArrayList<>();
        tabViews = new ArrayList<>();

        // Shows 20 placeholder rows from list_loading_layout until the first page reply, whose
        // callbacks call rootLayout.hide().
        rootLayout.init()
                .number(20)
                .load(R.layout.list_loading_layout)
                .show();
    }

    /**
     * Fetches the categories under parentId. Results replace cateList, and tabs are built
     * only when the response has a "cats" array.
     */
    private void loadCates() {
        RequestUtils.SharedInstance(getContext())
                .getNewsList(1, parentId, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String resultStr = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // errcode 1 means failure and its errmsg is shown; any other value is
                            // treated as success.
                            if (jsonObject.getInt("errcode") == 1) {
                                ToastUtils.show(getContext(), jsonObject.getString("errmsg"));
                            } else {
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                if (dataJson.has("cats")) {
                                    JSONArray cats = dataJson.getJSONArray("cats");
                                    cateList.clear();
                                    cateList.addAll(JSONParser.convertJSONArrayToList(cats));
                                    // initTabList also selects the first category and requests its
                                    // first page.
                                    initTabList();
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing field ends here with only a stack trace,
                            // and the tabs stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.show(getContext(), "加载失败，请稍后再试");
                    }
                });
    }

    /**
     * Rebuilds the tab row from cateList, styles tab 0 as selected and, when there is at least one
     * category, makes it current and loads its first page. With an empty cateList the tab row is
     * only cleared and nothing is requested.
     */
    private void initTabList() {
        tabbar.removeAllViews();
        tabViews.clear();

        for (int i = 0; i < cateList.size(); i++) {
            // Each tab's tag is its index, which onClick reads back as the position to select.
            View tabbarItem = mkHtabItemView(cateList.get(i).getAsString("name"), i);
            tabbar.addView(tabbarItem);
            tabbarItem.setOnClickListener(this);
            if (i == 0) {
                preSelectedBtn = tabbarItem;
                // Tab 0 is styled directly instead of through setTabSelected, which would also
                // clear the list and start its own request.
                selectedTab(tabbarItem);
            }
            tabViews.add(tabbarItem);
        }

        if (cateList.size() > 0) {
            curCat = cateList.get(0).getAsString("id");
            getData();
        }
    }

    private void addCateList(String id, String name) {
        ContentValues c = new ContentValues();
        c.put("id", id);
        c.put("name", name);
        cateList.add(c);
    }

    /**
     * Runs on first selection: builds a fresh list and adapter, adds the load-more scroll listener
     * and the pull-to-refresh handler, then starts the category request that leads to the first
     * data load.
     */
    private void initFragment() {
        final LinearLayoutManager layoutManager = new
                LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        // The adapter displays this same list object, so later add and clear calls on itemList
        // show up after notifyDataChanged.
        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), itemList);
        // Lets the adapter show a load state, which handleData, reload and setTabSelected later
        // set through updateLoadState.
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);
        // A listener from an earlier run reads the layout manager replaced above.
        rlv.clearOnScrollListeners();
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // getChildCount counts the attached row views and stands in here for the number of
                // visible rows.
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // 列表停止播放
                if (currentPlayIndex >= 0 && ((currentPlayIndex < firstVisibleItem || currentPlayIndex > lastVisibleItem))) {
                    if (itemList != null) {
                        doStopPlay(currentPlayIndex);
                        currentPlayIndex = -1;
                    }

                }
                // 判断是否滚动到底部
                if (dy >= 0 && !isLoading) {
                    // firstVisibleItem + 预加载数值 > (totalItemCount - visibleItemCount)
                    if (totalItemCount - visibleItemCount <= VISIBLE_THRESHOLD + firstVisibleItem) {
                        // Example: with 20 items, 8 visible and the first visible at 7, 20 - 8 =
                        // 12 <= 5 + 7, so the next page is requested. The non-empty check leaves
                        // the first load to initTabList.
                        if (itemList != null && itemList.size() > 0)
                            getData();
                    }
                }
            }
        });

        // Pull-to-refresh drops the loaded pages and starts again from page 1 of the current
        // category.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        loadCates();
    }

    /**
     * Stops inline playback, resets paging and the loading flag, empties the list and asks for
     * page 1 again. Clearing isLoading lets getData start even while an older request is pending;
     * that older reply is then ignored because getData takes a new lastRequest number.
     */
    private void reload() {
        // 停止播放
        if (currentPlayIndex >= 0) {
            doStopPlay(currentPlayIndex);
            currentPlayIndex = -1;
        }
        isLoading = false;
        page = 0;
        totalPages = 1;
        itemList.clear();
        // Load state 2 is set here and 1 on a tab switch; handleData sets 0 once the last page is
        // loaded and 1 otherwise.
        recyclerViewAdapter.updateLoadState(2);
        recyclerViewAdapter.notifyDataChanged();
        getData();
    }

    @Override
    public void onSelected() {
        if (itemList == null || itemList.size() <= 0) {
            initFragment();
        }
    }

    /**
     * Inflates one tab with its name and index tag. The first tab gets a 12dp left margin and the
     * last a 12dp right margin, other sides 5dp; with a single category that tab gets 12dp on both
     * sides.
     */
    private View mkHtabItemView(String name, int pos) {
        final View convertView = View.inflate(getContext(), R.layout.htab_item_layout2, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ToolsUtil.dip2px(getContext(), 30));
        int lrmargin = ToolsUtil.dip2px(getContext(), 5);
        int endmargin = ToolsUtil.dip2px(getContext(), 12);
        layoutParams.setMargins(pos == 0 ? endmargin : lrmargin, 0, pos == (cateList.size() - 1) ? endmargin : lrmargin, 0);
        int paddingX = ToolsUtil.dip2px(getContext(), 10);
        convertView.setPadding(paddingX, 0, paddingX, 0);
        convertView.setLayoutParams(layoutParams);
        TextView textView = (TextView) convertView.findViewById(R.id.tab_item_txt);
        textView.setText(name);
        convertView.setTag(pos);
        return convertView;
    }

    /**
     * A red rounded background with white text marks the selected tab; unselectedTab restores the
     * grey style.
     */
    private void selectedTab(View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.tab_item_txt);
        convertView.setBackgroundResource(R.drawable.red_radius);
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    private void unselectedTab(View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.tab_item_txt);
        convertView.setBackgroundResource(R.drawable.htab_item_bg);
        textView.setTextColor(getResources().getColor(R.color.text_grey));
    }

    /**
     * Switches to the tab at pos: restyles it, passes its left edge and width to
     * tablist.scrollBar, stops playback, then resets paging and the list for that tab's category
     * and loads its first page. A pos at or past tabViews.size() is ignored.
     */
    private void setTabSelected(int pos) {
        if (pos < tabViews.size()) {
            View item = tabViews.get(pos);
            if (preSelectedBtn != null) {
                unselectedTab(preSelectedBtn);
            }
            preSelectedBtn = item;
            selectedTab(item);
            tablist.scrollBar(item.getLeft(), item.getWidth());
            // 停止播放
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }

            curCat = cateList.get(pos).getAsString("id");
            page = 0;
            totalPages = 1;
            isLoading = false;
            itemList.clear();
            recyclerViewAdapter.updateLoadState(1);
            recyclerViewAdapter.notifyDataChanged();
            getData();
        }
    }

    /**
     * Requests the next page of curCat, returning at once while a request is pending or after the
     * last page. page is advanced before sending and stepped back on failure. Each call takes a
     * new lastRequest number, and both callbacks ignore a reply whose number is no longer the
     * latest.
     */
    private void getData() {
        if (page >= totalPages || isLoading)
            return;
        page++;

        isLoading = true;
        final int request = ++lastRequest;
        RequestUtils.SharedInstance(getActivity())
                .getNewsItemData(page, curCat, "news", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (request != lastRequest)
                            return;
                        String resultStr = new String(responseBody);
                        try {
                            handleData(resultStr);
                            isLoading = false;

                            // The placeholder rows and the refresh spinner are hidden only after a
                            // reply has been handled.
                            rootLayout.hide();
                            if (pullRefreshLayout.isShown())
                                pullRefreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (request != lastRequest || getView() == null)
                            return;
                        // The page is asked for again by the next scroll or refresh.
                        isLoading = false;
                        page--;
                        rootLayout.hide();
                        if (pullRefreshLayout.isShown())
                            pullRefreshLayout.setRefreshing(false);
                        ToastUtils.show(getContext(), "获取失败，请检查网络后重试");
                    }
                });
    }

    /**
     * Parses one page reply: errcode 1 shows errmsg and adds nothing; otherwise "count" becomes
     * totalPages and each entry of "data" becomes a row chosen by its "type". Types other than
     * banner, news, wmsj and video are skipped. The load state is 0 once page reaches totalPages,
     * else 1; for example page 3 with count 3 gives 0.
     */
    private void handleData(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        if (jsonObject.getInt("errcode") == 1) {
            ToastUtils.show(getContext(), jsonObject.getString("errmsg"));
            return;
        }
        // count is read as the number of pages, since getData compares page against it.
        totalPages = jsonObject.getInt("count");
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject curItem = jsonArray.getJSONObject(i);
            String type = curItem.getString("type");
            switch (type) {
                // 广告轮播
                case "banner":
                    ArrayList<ContentValues> bannerList = JSONParser.convertJSONArrayToList(curItem.getJSONArray("data"));
                    BannerItem bannerItem = new BannerItem(getContext(), bannerList);
                    itemList.add(bannerItem);
                    break;
                // 新闻
                case "news":
                    ContentValues news = JSONParser.convertJsonToContentValue(curItem.getJSONObject("data"));
                    HomeActivityItem homeActivityItem = new HomeActivityItem(getContext(), news);
                    itemList.add(homeActivityItem);
                    break;
                case "wmsj":
                    ContentValues wmsjItem = JSONParser.convertJsonToContentValue(curItem.getJSONObject("data"));
                    BqwItem bqwItem = new BqwItem(getContext(), wmsjItem);
                    itemList.add(bqwItem);
                    break;
                // 视频
                case "video":
                    ContentValues video = JSONParser.convertJsonToContentValue(curItem.getJSONObject("data"));
                    VideoItem videoItem = new VideoItem(getContext(), video);
                    // Only video rows report clicks to this fragment; a click arrives in
                    // onItemClick with the row's position.
                    videoItem.setItemClickListener(this);
                    itemList.add(videoItem);
                    break;
            }
        }
        int load = page >= totalPages ? 0 : 1;
        recyclerViewAdapter.updateLoadState(load);
        recyclerViewAdapter.notifyDataChanged();
    }

    /**
     * Tab click handler: the tag set in mkHtabItemView gives the tab's position, and a view with
     * no tag or a negative one is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
            return;
        }
        int pos = (int) view.getTag();
        if (pos < 0) {
            return;
        }
        if (preSelectedBtn != null) {
            unselectedTab(preSelectedBtn);
        }
        preSelectedBtn = view;
        setTabSelected(pos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Pauses and releases the shared player, then clears the view bindings, after which the view
     * fields are null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            mAliyunVodPlayerView.onDestroy();
        }
        unbinder.unbind();
    }

    /**
     * Attaches the player to the video row at pos and makes that row current. If the row's
     * "video_id" matches the player's current id, playback resumes; otherwise the screen is
     * blanked, the URL and title are stored in PlayParameter, the play count is reported for the
     * row's "id", and a new local source is set.
     */
    private void setPlaySource(int pos) {
        currentPlayIndex = pos;
        // 获取当前播放对象
        VideoItem currentVideoItem = (VideoItem) itemList.get(pos);
        // 准备播放
        currentVideoItem.doPlay(mAliyunVodPlayerView);
        // 要播放对象数据
        ContentValues contentValues = currentVideoItem.getItemData();

        // The id comparison ignores case.
        if (contentValues.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())) {
            mAliyunVodPlayerView.start();
        } else {

            // 设置黑屏
            mAliyunVodPlayerView.setCoverBlack();
            // 重新设置
            PlayParameter.PLAY_PARAM_URL = contentValues.getAsString("video_url");
            PlayParameter.PLAY_PARAM_TITLE = contentValues.getAsString("title");
            mAliyunVodPlayerView.setVideoId(contentValues.getAsString("video_id"));
            // 添加播放次数
            RequestUtils.SharedInstance(getContext()).countVideo(contentValues.getAsString("id"));
            // 播放源
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);
            alsb.setTitle(PlayParameter.PLAY_PARAM_TITLE);
            AliyunLocalSource localSource = alsb.build();
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setLocalSource(localSource);
            }
        }

    }

    /**
     * 停止播放
     */
    private void doStopPlay(int pos) {
        // Pauses the shared player before the row detaches from it; pos must index a VideoItem in
        // itemList.
        mAliyunVodPlayerView.pause();
        VideoItem currentVideoItem = (VideoItem) itemList.get(pos);
        currentVideoItem.doStop(mAliyunVodPlayerView);
    }

    /**
     * Click from a video row. id 1 plays the row inline, stopping any other playing row first; id
     * 2 stops playback, hands the player to VideoUtils.setApplicationVideo and opens
     * VideoDetailActivity with the row's data. The player is created on the first click of either
     * kind.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        if (mAliyunVodPlayerView == null) {
            initVideo();
        }
        // 播放操作
        if (id == 1) {
            // 新播放时，停止之前播放的
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
            }
            setPlaySource(pos);
        }
        // 查看详情操作
        if (id == 2) {
            // 停止当前正在播放
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }
            // 要播放对象
            VideoUtils.setApplicationVideo(getContext(), mAliyunVodPlayerView);
            VideoItem currentVideoItem = (VideoItem) itemList.get(pos);
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("info", currentVideoItem.getItemData());
            startActivityForResult(intent, VIDEO_DETAIL_CODE);
        }
    }

    /**
     * Restores the player after a child screen returns. From full screen the window's full-screen
     * flag is cleared and the listener rebound; the current row is released if playback completed,
     * otherwise it is reattached and playback resumes after 600 ms. From the detail screen only
     * the listener is rebound.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果从全屏的情况下返回
        if (requestCode == VIDEO_FULLSCREEN_CODE && mAliyunVodPlayerView != null) {
            // 设置非全屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            initScreenListener();

            if (currentPlayIndex >= 0) {
                // 播放结束，释放播放
                if (mAliyunVodPlayerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Completed) {
                    doStopPlay(currentPlayIndex);
                } else {
                    VideoItem currentVideoItem = (VideoItem) itemList.get(currentPlayIndex);
                    currentVideoItem.doPlay(mAliyunVodPlayerView);
                    // 延迟恢复播放
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAliyunVodPlayerView.onResume();
                            mAliyunVodPlayerView.start();
                        }
                    }, 600);
                }
            }
        }
        // 如果从查看详情回掉
        else if (requestCode == VIDEO_DETAIL_CODE && mAliyunVodPlayerView != null) {
            initScreenListener();
        }
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the player's title bar is hidden and its context and
        // screen-mode listener are set again.
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            initScreenListener();
        }
    }

    @Override
    public void onPause() {
        // Playback is paused on leaving, but the row is detached from the player only in
        // small-screen mode.
        super.onPause();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small && currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            mAliyunVodPlayerView.onDestroy();
        }
    }

    /***
     * 获取并初始化播放对象
     */
    private void initVideo() {
        // Must run before any play or stop call, since setPlaySource and doStopPlay use the player
        // without a null check.
        mAliyunVodPlayerView = VideoUtils.getVideo(getContext());
        initScreenListener();
    }

    /**
     * 初始化监听屏幕切换
     */
    private void initScreenListener() {
        // The new handler does nothing while no row is playing; otherwise it hands the player to
        // VideoUtils, detaches the current row and opens FullScreenVideoActivity, whose return is
        // handled in onActivityResult.
        mAliyunVodPlayerView.setCurrentContext(getContext());
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                // 有正在播放的项时，切换到全屏
                if (currentPlayIndex >= 0) {
                    VideoUtils.setApplicationVideo(getContext(), mAliyunVodPlayerView);
                    // 停止播放
                    VideoItem currentVideoItem = (VideoItem) itemList.get(currentPlayIndex);
                    currentVideoItem.doStop(mAliyunVodPlayerView);
                    // 进入全屏页
                    Intent intent = new Intent(getContext(), FullScreenVideoActivity.class);
                    startActivityForResult(intent, VIDEO_FULLSCREEN_CODE);
                }

            }
        });
    }

}
