/*
 * Shows one news section as a paged list under a row of category tabs, with inline playback of
 * video items. Nothing loads until the host calls onSelected on an empty list. At that point
 * initFragment builds the list, refresh and scroll handling, and loadCates fetches the categories
 * to build the tabs. initTabList then starts getData, and handleData turns each page entry into a
 * list item. A single player view, created on the first item click, moves between video items, and
 * currentPlayIndex records which item holds it. It is stopped before any change to the list, and
 * startActivityForResult returns from the full-screen and detail screens arrive in
 * onActivityResult.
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
import com.selravan.gxzy.common.VideoDetailActivity;
import com.selravan.gxzy.common.VideoUtils;
import com.selravan.gxzy.items.InformItem;
import com.selravan.gxzy.items.NewsItemTitle;
import com.selravan.gxzy.items.VideoItem;
import com.selravan.gxzy.main.FullScreenVideoActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.HTabView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tab views report clicks through onClick, list items through onItemClick, and the host signals
 * that this page was shown through onSelected.
 */
public class NewsGroupFragment extends Fragment implements
        View.OnClickListener,
        OnFragmentSelectedInterface,
        AdapterView.OnItemClickListener {


    /**
     * The next page is requested once the first visible position plus this many rows reaches the
     * item count minus the attached children.
     */
    private final static int VISIBLE_THRESHOLD = 5;
    /**
     * Request codes for the screens this fragment opens; onActivityResult tells the two returns
     * apart by them.
     */
    private final static int VIDEO_DETAIL_CODE = 0x101;
    private final static int VIDEO_FULLSCREEN_CODE = 0x102;

    private Unbinder unbinder;

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;

    @BindView(R.id.rlv)
    RecyclerView rlv;

    @BindView(R.id.swipeRefreshLayout)
    PullRefreshLayout pullRefreshLayout;

    @BindView(R.id.tablist)
    HTabView tablist;

    @BindView(R.id.tabbar)
    LinearLayout tabbar;

    /**
     * page holds the last page number requested, starting from 1. totalPages is the page count the
     * server reported. Starting at 0 and 1 lets the first getData run.
     */
    private int page = 0;
    private int totalPages = 1;

    /**
     * One flag covers both loadCates and getData, so only one request runs at a time. It is
     * cleared on success, on failure, on reload and on a tab switch.
     */
    private boolean isLoading = false;
    /**
     * Numbers the getData requests. A reply is used only while its request is the latest, so one
     * sent before a tab switch or refresh is dropped.
     */
    private int lastRequest = 0;
    /**
     * Category id sent with every list request. It stays "0" unless curType or a tab sets it.
     */
    private String curCat = "0";
    /**
     * Position in itemList of the video item now holding the player, or -1 when no item is
     * playing.
     */
    private int currentPlayIndex = -1;

    /**
     * Holds tabs in the same order as cateList, so a tab's index is also its category's index.
     * While it is empty, loadCates may build the tabs.
     */
    private ArrayList<View> tabViews;
    private View preSelectedBtn;
    private ArrayList<ContentValues> cateList;
    private ArrayList<RecycleItemInterface> itemList;


    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Section type read from the arguments. Values 1 and 2 pick the starting category, and 2 also
     * makes non-video entries plain title items.
     */
    private int curType = 0;


    /**
     * Stays null until the first list item click, when initVideo creates it. Every player call
     * outside onItemClick checks it or runs only after playback started.
     */
    private  AliyunVodPlayerView mAliyunVodPlayerView;

    /**
     * The type is passed through the arguments Bundle, so the fragment's public no-argument
     * constructor is enough when it is recreated.
     */
    public static NewsGroupFragment newInstance(int type) {
        NewsGroupFragment fragment = new NewsGroupFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public NewsGroupFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments curType stays 0, and the category stays "0".
        if (getArguments() != null) {
            curType = getArguments().getInt("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_news_group, container, false);
        // The Unbinder is kept so onDetach can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only the progress state is shown here. Data loading waits for onSelected, so pages that are
     * never selected make no requests.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout.init();
        progressLayout.showProgress(true);
        cateList = new ArrayList<>();
        tabViews = new ArrayList<>();
        initCateList();
    }

    /**
     * Sets the starting category for types 1 and 2. Any other type keeps curCat at "0".
     */
    private void initCateList() {
        cateList = new ArrayList<>();
        if(curType == 1) {
            curCat = "17";
        }else if(curType == 2){
            curCat = "18";
        }
    }

    /**
     * Runs from onSelected whenever the list is empty, so it may run more than once. The adapter
     * is given itemList itself, so later clear and add calls on that list show after
     * notifyDataChanged.
     */
    private void initFragment() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), itemList);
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
                // getChildCount counts attached row views, not adapter items.
                int childCount = recyclerView.getChildCount();
                int totalCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // stop playback once the playing item leaves the visible range
                if (currentPlayIndex >= 0 &&
                        (currentPlayIndex < firstVisibleItem || currentPlayIndex > lastVisibleItem) &&
                        itemList != null) {
                    doStopPlay(currentPlayIndex);
                    currentPlayIndex = -1;
                }
                // load the next page when scrolling down near the end of the list
                boolean loadMore = dy >= 0;
                if (loadMore) {
                    // Example: with 20 items and 6 attached rows, 14 <= first + 5 holds once the
                    // first visible position is 9 or more. The non-empty check leaves the first
                    // page to initTabList.
                    if (!isLoading && (totalCount - childCount) <= (firstVisibleItem + VISIBLE_THRESHOLD) && itemList != null && itemList.size() > 0) {
                        getData();
                    }
                }
            }
        });
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsGroupFragment.this.reload();
            }
        });

        // An empty tab list lets loadCates build the tabs again after initFragment reruns.
        tabViews = new ArrayList<>();
        loadCates();

    }

    /***
     * Loads the category list and builds the tab bar from it.
     */
    private void loadCates() {
        // Asks for page 1 of curCat but uses only its "cats" array. The list entries in that reply
        // are ignored, and initTabList fetches page 1 again through getData.
        if (isLoading) return;
        isLoading = true;
        RequestUtils.SharedInstance(getContext()).getNewsList(1, curCat, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                // isLoading is cleared before parsing because initTabList calls getData, which
                // returns early while the flag is set.
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errcode = jsonObject.getInt("errcode");
                    // An errcode of 1 shows the server message and builds no tabs, so the progress
                    // view stays up.
                    if (errcode == 1) {
                        ToastUtils.show(getContext(), jsonObject.getString("errmsg"));
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Tabs are built only when none exist yet. A second reply leaves the current
                    // tabs and selection alone.
                    if (data.has("cats") && tabViews.size() <= 0) {
                        JSONArray array = data.getJSONArray("cats");
                        cateList.clear();
                        cateList.addAll(JSONParser.convertJSONArrayToList(array));
                        initTabList();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                isLoading = false;
                // A reply arriving after the view is gone must not touch the bound views, which
                // are null by then.
                if (getView() == null) return;

                progressLayout.showError();

            }
        });

    }

    /**
     * Pull-to-refresh entry point. It starts over from page 1 of the current category.
     */
    private void reload() {

        // stop playback before the list is cleared
        if (currentPlayIndex >= 0) {
            doStopPlay(currentPlayIndex);
            currentPlayIndex = -1;
        }
        // A request still in flight does not block the new one, because getData bumps lastRequest
        // and the old reply is then dropped.
        isLoading = false;
        page = 0;
        totalPages = 1;
        itemList.clear();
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
     * Builds one tab per category, marks the first as selected, switches to its category id and
     * loads its first page. With no categories nothing is fetched.
     */
    private void initTabList() {

        tabbar.removeAllViews();


        for (int i = 0; i < cateList.size(); i++) {
            View view = mkHtabItemView(cateList.get(i).getAsString("name"), i);
            tabbar.addView(view);

            view.setOnClickListener(this);
            if (i == 0) {
                preSelectedBtn = view;
                selectedTab(view);
            }
            tabViews.add(view);
        }
        if (cateList.size() > 0) {
            curCat = cateList.get(0).getAsString("id");
            getData();
        }

    }

    private void addCateList(String id, String name) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("name", name);
        cateList.add(contentValues);
    }

    /**
     * mkHtabItemView reads cateList.size() for the right margin, so cateList must be filled before
     * the tabs are made.
     */
    private View mkHtabItemView(String text, int idx) {
        View view = View.inflate(getContext(), R.layout.htab_item_layout2, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ToolsUtil.dip2px(getContext(), 30));

        int margin = ToolsUtil.dip2px(getContext(), 5);
        int bigMargin = ToolsUtil.dip2px(getContext(), 12);

        // The first tab gets a 12dp left margin and the last a 12dp right margin, and every other
        // side gets 5dp. With 3 tabs, tab 0 is (12, 5) and tab 2 is (5, 12). A single tab gets 12
        // on both sides.
        params.setMargins(idx == 0 ? bigMargin : margin, 0, idx == cateList.size() - 1 ? bigMargin : margin, 0);
        int py = ToolsUtil.dip2px(getContext(), 10);
        view.setPadding(py, 0, py, 0);
        view.setLayoutParams(params);
        TextView textView = (TextView) view.findViewById(R.id.tab_item_txt);
        textView.setText(text);
        // The tag carries the category index that onClick passes to setTabSelected.
        view.setTag(idx);
        return view;
    }

    private void selectedTab(View v) {
        TextView textView = (TextView) v.findViewById(R.id.tab_item_txt);
        v.setBackgroundResource(R.drawable.red_radius);
        textView.setTextColor(getResources().getColor(R.color.white));

    }

    private void unselectedTab(View v) {
        TextView textView = (TextView) v.findViewById(R.id.tab_item_txt);
        v.setBackgroundResource(R.drawable.htab_item_bg);
        textView.setTextColor(getResources().getColor(R.color.text_grey));
    }

    /**
     * An index past the built tabs is ignored. Otherwise the highlight moves, the tab strip
     * scrolls to the tab, and the list restarts from page 1 of that tab's category.
     */
    private void setTabSelected(int idx) {
        if (idx < tabViews.size()) {
            View view = tabViews.get(idx);
            if (preSelectedBtn != null) {
                unselectedTab(preSelectedBtn);
            }
            preSelectedBtn = view;
            selectedTab(view);
            // The tab's left edge and width place the scroll bar under it.
            tablist.scrollBar(view.getLeft(), view.getWidth());

            // stop playback before switching category
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }

            // These steps come after doStopPlay, which needs the old item still in itemList.
            // isLoading is reset so the new category's request starts at once.
            curCat = cateList.get(idx).getAsString("id");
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
     * page is incremented before the request. Example: with totalPages 3, calls fetch pages 1, 2
     * and 3, and the next call returns at the first check. A failure steps page back.
     */
    private void getData() {
        if (page >= totalPages) return;
        if (isLoading) return;
        isLoading = true;
        page++;
        // Each request captures its own number. Any later getData, including one made by reload or
        // a tab switch, makes this reply stale.
        final int request = ++lastRequest;

        RequestUtils.SharedInstance(getContext()).getNewsList(page, curCat, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A reply for a left category or page, or for a view already gone, is dropped.
                if (request != lastRequest || getView() == null) return;
                String response = new String(bytes);
                try {
                    handleData(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Cleared even when handleData threw, so a malformed page does not stop further
                // loading.
                isLoading = false;
                progressLayout.showProgress(false);

                if (pullRefreshLayout.isShown()) {
                    pullRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (request != lastRequest || getView() == null) return;
                // The page is asked for again by the next scroll or refresh.
                isLoading = false;
                // Stepping page back lets a later getData request the same page again.
                page--;
                progressLayout.showError();
                if (pullRefreshLayout.isShown()) {
                    pullRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    /****
     * Parses one page of the news list and appends its items.
     * @param response
     * @throws Exception
     */
    private void handleData(String response) throws Exception {
        // Throws on malformed JSON or missing keys, and getData catches and logs the exception. An
        // errcode of 1 leaves totalPages and the list unchanged.
        JSONObject jsonObject = new JSONObject(response);
        int errcode = jsonObject.getInt("errcode");
        if (errcode == 1) {
            ToastUtils.show(getContext(), jsonObject.getString("errmsg"));
            return;
        }

        JSONObject data = jsonObject.getJSONObject("data");
        JSONObject list = data.getJSONObject("list");
        // The reply's "count" field is taken as the number of pages, and getData compares it with
        // page.
        totalPages = list.getInt("count");
        JSONArray array = list.getJSONArray("data");
        ArrayList<ContentValues> dataList = JSONParser.convertJSONArrayToList(array);

        for (int i = 0; i < dataList.size(); i++) {
            ContentValues item = dataList.get(i);

            // getAsInteger returns null for a missing key. Unboxing it then throws, and the rest
            // of this page is dropped.
            if (item.getAsInteger("is_video") == 1) {
                VideoItem videoItem = new VideoItem(getContext(), item);
                // Video items report clicks back to onItemClick, with the action code in the id
                // argument.
                videoItem.setItemClickListener(this);
                itemList.add(videoItem);
            } else {
                if(curType == 2){

                    NewsItemTitle itemTitle = new NewsItemTitle(getContext(), dataList.get(i));
                    itemList.add(itemTitle);
                }else{
                    InformItem informItem = new InformItem(getContext(), dataList.get(i), "https://app.example/api/activity/news");
                    itemList.add(informItem);
                }

            }
        }

        // State 0 is set once the last page is in, and 1 while more pages remain.
        recyclerViewAdapter.updateLoadState(page >= totalPages ? 0 : 1);
        recyclerViewAdapter.notifyDataChanged();


    }

    @Override
    public void onClick(View v) {
        // Only views tagged by mkHtabItemView with an index of 0 or more switch tabs.
        if (v.getTag() == null || (int) v.getTag() < 0)
            return;
        if (preSelectedBtn != null) {
            unselectedTab(preSelectedBtn);
        }

        preSelectedBtn = v;
        setTabSelected((int) v.getTag());
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Releases the player and clears the bound views. The binding throws IllegalStateException if
     * unbind is called a second time.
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

    /****
     * Starts playback of the video item at the given position.
     * @param idx
     */
    private void setPlaySource(int idx) {
        // The index is recorded first so other callbacks can stop this item. The item at idx must
        // be a VideoItem, or the cast throws.
        currentPlayIndex = idx;
        VideoItem item = (VideoItem) itemList.get(idx);
        item.doPlay(mAliyunVodPlayerView);
        // same video already loaded: just resume it
        ContentValues itemData = item.getItemData();
        // If the player already has this video id (compared ignoring case), it only resumes, with
        // no new source and no view count.
        if (itemData.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())) {
            mAliyunVodPlayerView.start();
            return;
        }

        mAliyunVodPlayerView.setCoverBlack();

        // PlayParameter's static fields hold the url and title, which the source builder then
        // reads.
        PlayParameter.PLAY_PARAM_URL = itemData.getAsString("video_url");
        PlayParameter.PLAY_PARAM_TITLE = itemData.getAsString("title");
        mAliyunVodPlayerView.setVideoId(itemData.getAsString("video_id"));
        // The view is counted only when a different video is loaded.
        RequestUtils.SharedInstance(getContext()).countVideo(itemData.getAsString("id"));

        AliyunLocalSource.AliyunLocalSourceBuilder asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(PlayParameter.PLAY_PARAM_URL);
        asb.setTitle(PlayParameter.PLAY_PARAM_TITLE);
        AliyunLocalSource aliyunLocalSource = asb.build();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setLocalSource(aliyunLocalSource);
        }
    }

    /**
     * @param idx
     */
    private void doStopPlay(int idx) {

        mAliyunVodPlayerView.pause();
        VideoItem item = (VideoItem) itemList.get(idx);
        item.doStop(mAliyunVodPlayerView);
    }

    /**
     * The id argument is an action code from VideoItem: 1 plays the item inline and 2 opens its
     * detail screen. position indexes itemList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mAliyunVodPlayerView == null) {
            initVideo();
        }

        if (id == 1) {
            // currentPlayIndex is not reset here because setPlaySource sets it to the new position
            // right away.
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
            }
            setPlaySource(position);

        }

        if (id == 2) {

            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }

            // The player is handed to VideoUtils before the detail screen opens. Playback is
            // stopped first and currentPlayIndex cleared.
            VideoUtils.setApplicationVideo(getContext(), mAliyunVodPlayerView);
            VideoItem item = (VideoItem) itemList.get(position);
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("info", item.getItemData());
            NewsGroupFragment.this.startActivityForResult(intent, VIDEO_DETAIL_CODE);

        }

    }


    /**
     * On return from full screen, a finished video only releases its item. Otherwise the item
     * takes the player back and playback resumes 600 ms later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_FULLSCREEN_CODE && mAliyunVodPlayerView != null) {
            // back from full screen: restore window flags and system UI
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            initScreenListener();
            if (currentPlayIndex >= 0) {
                // currentPlayIndex stays set after a completed video, so a later scroll or tab
                // switch calls doStopPlay for it again.
                if (mAliyunVodPlayerView.getPlayerState() == IAliyunVodPlayer.PlayerState.Completed) {
                    doStopPlay(currentPlayIndex);
                    return;
                }

                VideoItem videoItem = (VideoItem) itemList.get(currentPlayIndex);
                videoItem.doPlay(mAliyunVodPlayerView);
                // resume after a short delay so the player view is attached again
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAliyunVodPlayerView.onResume();
                        mAliyunVodPlayerView.start();
                    }
                }, 600);
            }

        } else if (requestCode == VIDEO_DETAIL_CODE  && mAliyunVodPlayerView != null) {
            initScreenListener();
        }
    }

    /**
     * Each time the fragment comes back, the player's title bar is hidden and its context and
     * listener point at this fragment again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            initScreenListener();
        }
    }

    /**
     * In small screen mode the playing item also releases the player. currentPlayIndex keeps its
     * value, so a later stop call still finds the item.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            if (mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Small) {
                if (currentPlayIndex >= 0) {
                    doStopPlay(currentPlayIndex);
                }
            }
        }
    }

    /**
     * The player is released here as well as in onDetach, whichever runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.pause();
            mAliyunVodPlayerView.onDestroy();
        }
    }

    /**
     * Creates the player through VideoUtils and attaches this fragment's screen-mode listener.
     */
    private void initVideo() {

        mAliyunVodPlayerView = VideoUtils.getVideo(getContext());
        initScreenListener();

    }

    /**
     * Opens the full screen player when the screen mode button is clicked.
     */
    private void initScreenListener() {
        mAliyunVodPlayerView.setCurrentContext(this.getContext());
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {

            @Override
            public void onClick() {
                if (currentPlayIndex >= 0) {
                    VideoUtils.setApplicationVideo(getContext(), mAliyunVodPlayerView);
                    VideoItem videoItem = (VideoItem) itemList.get(currentPlayIndex);
                    videoItem.doStop(mAliyunVodPlayerView);

                    Intent intent = new Intent(NewsGroupFragment.this.getContext(), FullScreenVideoActivity.class);
                    NewsGroupFragment.this.startActivityForResult(intent, VIDEO_FULLSCREEN_CODE);
                }
            }
        });

    }
}
