/*
 * Shows a paged list of news entries for one category, with a horizontal tab bar of categories and
 * inline video playback. onCreate picks a starting category from the "type" extra, and loadCates
 * fetches the category list to build the tabs. initTabList then selects the first tab and calls
 * getData; further pages load as the list scrolls near its end, and handleData turns each reply
 * into rows. isLoading, page, totalPages and tabSwitches are shared by these paths, so that one
 * list request runs at a time and a tab switch restarts paging. One player view, created on the
 * first video click, is moved between VideoItem rows through currentPlayIndex and handed to the
 * fullscreen and detail activities.
 */
package com.selravan.gxzy.main;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunLocalSource;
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
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.HTabView;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * onClick serves the tab views built in initTabList, and onItemClick serves the VideoItem rows,
 * which register this activity as their listener in handleData.
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Request codes that let onActivityResult tell a return from the detail screen apart from a
     * return from fullscreen.
     */
    private static final int VIDEO_DETAIL_CODE = 257;
    private static final int VIDEO_FULLSCREEN_CODE = 258;
    RecyclerView rlv;
    LinearLayout headerLayout;
    HTabView tablist;
    LinearLayout tabbar;
    TextView headerTitle;

    private RecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<RecycleItemInterface> itemList;//用来存data的数据集合
    private ArrayList<View> tabViews;
    private ArrayList<ContentValues> cateList;
    /**
     * The tab drawn as selected; it is unselected before another tab is drawn as selected.
     */
    private View preSelectedBtn;
    /**
     * page counts the pages requested so far, 0 meaning none; totalPages starts at 1 so the first
     * getData passes its check, and handleData then replaces it with the reply's "count".
     */
    private int page = 0, totalPages = 1;
    private static final int VISIBLE_THRESHOLD = 5;//用来判断剩余多少个item加载数据
    private boolean isLoading = false; //判断是否正在加载，同一时间只能有一条加载任务在执行
    private AliyunVodPlayerView mAliyunVodPlayerView;//视频播放控件，相关设置在Util中
    private int currentPlayIndex = -1; //记录当前播放的视频
    private int EX_TOP_OFFSET_X = 0;
    /**
     * Category id sent with every list request; it stays "0" unless initCateList or a selected tab
     * sets it.
     */
    private String curCat = "0";
    /**
     * Only value 2 changes behaviour: non-video entries then become NewsItemTitle rows instead of
     * InformItem rows.
     */
    private int curType = 0;
    /** Counts the tab selections, so that a reply to a request sent before the last one is dropped. */
    private int tabSwitches = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Binding must come before initCateList, which writes to headerTitle.
        ButterKnife.bind(this);
        // Type 1 or 2 sets a fixed starting category and title; any other value leaves curCat at
        // "0".
        int type = getIntent().getIntExtra("type",1);
        initCateList(type);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<RecycleItemInterface>();

        // The adapter is given this same list, so handleData only appends to itemList and then
        // notifies the adapter.
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);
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
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Stops the playing video once its row leaves the visible range, e.g. playing
                // index 3 with rows 5 to 9 visible.
                if (currentPlayIndex >= 0 && (currentPlayIndex < firstVisibleItem || currentPlayIndex > lastVisibleItem)) {
                    if (itemList != null) {
                        doStopPlay(currentPlayIndex);
                        currentPlayIndex = -1;
                    }
                }
                // Scrolling up never triggers a load.
                if (dy < 0) {
                    return;
                }
                if (isLoading) {
                    return;
                }
                // Loads when few rows remain below the screen, e.g. 20 items, 6 on screen, first
                // visible 10: 20 - 6 = 14 <= 15, so getData runs; getData itself stops once page
                // reaches totalPages.
                if (totalItemCount - visibleItemCount <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
                    getData();
                }
            }
        });
        // An empty tabViews is how both reply handlers know the tabs have not been built yet, so
        // they are built only once.
        tabViews = new ArrayList<View>();
        //取分类
        loadCates();
    }
    /**
     * Requests page 1 of curCat only to read its "cats" array; the list in that reply is ignored,
     * and the first page is fetched again by getData once the tabs exist.
     */
    private void loadCates(){
        if (isLoading) {
            return;
        }
        isLoading = true;
        RequestUtils.SharedInstance(this).getNewsList(1, curCat, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                // Cleared before parsing, so that the getData call made by initTabList is not
                // blocked.
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // errcode 1 means an error, and its errmsg is shown; any other code is parsed
                    // as data.
                    if (jsonObject.getInt("errcode") == 1) {
                        ToastUtils.show(NewsListActivity.this, jsonObject.getString("errmsg"));
                    } else {

                        JSONObject objData = jsonObject.getJSONObject("data");
                        if (objData.has("cats")) {
                            if(tabViews.size() <= 0) {
                                cateList.addAll(JSONParser.convertJSONArrayToList(objData.getJSONArray("cats")));
                                initTabList();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                isLoading = false;
                ToastUtils.show(NewsListActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    /**
     * The tab width is a fifth of the screen width plus 50 px, e.g. 1080 / 5 + 50 = 266 px on a
     * 1080-px screen. Each tab is tagged with its index, the first one is selected, and its id and
     * name become the current category and title. With an empty cateList, no list request is made
     * here.
     */
    private void initTabList() {
        tabbar.removeAllViews();

        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int tabWidth = outMetrics.widthPixels / 5 + 50;
        for (int i = 0; i < cateList.size(); i++) {
            View item = mkHtabItemView(cateList.get(i).getAsString("name"), i, tabWidth);
            tabbar.addView(item);
            item.setOnClickListener(this);
            if (i == 0) {
                preSelectedBtn = item;
                selectedTab(preSelectedBtn);
            }
            tabViews.add(item);
        }
        if(cateList.size() > 0){
            curCat =  cateList.get(0).getAsString("id");
            headerTitle.setText(cateList.get(0).getAsString("name"));

            getData();
        }

    }

    /**
     * Sets only curType, the fixed starting category and the header text; cateList starts empty
     * and is filled from the "cats" array of a reply.
     */
    private void initCateList(int type){
        curType = type;
        cateList = new ArrayList<ContentValues>();
        if(type == 1){
            curCat = "17";
            headerTitle.setText("文明实践");
        }
        else if(type == 2){
            curCat = "18";
            headerTitle.setText("学习讲堂");
        }
    }
    private void addCateList(String id,String name){
        ContentValues item = new ContentValues();
        item.put("id",id);
        item.put("name",name);
        cateList.add(item);
    }
    /**
     * Wired to the back button by the binding class.
     */
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Only views with a non-negative tag, which mkHtabItemView gives each tab, switch the
        // category.
        if (v.getTag() != null && (Integer) v.getTag() >= 0) {
            if (preSelectedBtn != null) {
                unselectedTab(preSelectedBtn);
            }
            preSelectedBtn = v;
            setTabSelected((Integer) v.getTag());
        }
    }

    /**
     * page is increased before the request, so the value sent is the page wanted. sentAt records
     * tabSwitches, and a reply that comes back after a tab switch returns at once, leaving page
     * and isLoading as setTabSelected reset them.
     */
    private void getData() {

        if ((page < totalPages) && !isLoading) {
            isLoading = true;
            page++;
            final int sentAt = tabSwitches;
            RequestUtils.SharedInstance(this).getNewsList(page, curCat, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    if (sentAt != tabSwitches) return;
                    String str = new String(bytes);
                    try {
                        handleData(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when handleData throws, because the exception is caught above,
                    // so loading is never left blocked after a reply for the current tab.
                    isLoading = false;
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (sentAt != tabSwitches) return;
                    // The page failed, so the next getData asks for it again.
                    page--;
                    isLoading = false;
                    ToastUtils.show(NewsListActivity.this, "加载失败，请稍后再试");
                }
            });
        }
    }

    /**
     * Treats "count" as the number of pages. With count 3, after page 3 is appended, page >=
     * totalPages switches the adapter's load state to 0 and getData sends no more requests. Each
     * entry becomes a VideoItem when is_video is 1, and a text row otherwise.
     */
    private void handleData(String jsonString) throws  Exception{
        JSONObject jsonObject = new JSONObject(jsonString);
        if (jsonObject.getInt("errcode") == 1) {
            ToastUtils.show(NewsListActivity.this, jsonObject.getString("errmsg"));
        } else {
            JSONObject objData = jsonObject.getJSONObject("data");
            // Same one-time tab build as in loadCates, for a reply that arrives before the tabs
            // exist.
            if(objData.has("cats")){
                if(tabViews.size() <= 0) {
                    cateList.addAll(JSONParser.convertJSONArrayToList(objData.getJSONArray("cats")));
                    initTabList();
                }
            }
            JSONObject listObj = objData.getJSONObject("list");
            totalPages = listObj.getInt("count");

            ArrayList<ContentValues> itemsAL = JSONParser.convertJSONArrayToList(listObj.getJSONArray("data"));

            for (int i = 0; i < itemsAL.size(); i++) {
                ContentValues item = itemsAL.get(i);
                if (item.getAsInteger("is_video") == 1) {
                    VideoItem videoItem = new VideoItem(this, item);
                    videoItem.setItemClickListener(this);
                    itemList.add(videoItem);
                }
                else {
                    InformItem informItem;
                    // curType 2 gives title-only rows; any other type gives InformItem rows that
                    // receive the fixed news address.
                    if(curType == 2){
                        NewsItemTitle itemTitle =  new NewsItemTitle(this, itemsAL.get(i));
                        itemList.add(itemTitle);
                    }
                    else{
                        informItem = new InformItem(this, itemsAL.get(i), "https://api.example/api/activity/news");
                        itemList.add(informItem);
                    }

                }
            }
            if (page >= totalPages) {
                recyclerViewAdapter.updateLoadState(0);
            }
            recyclerViewAdapter.notifyDataChanged();
        }
    }

    /**
     * The tag set here is the index that onClick and setTabSelected use to look up tabViews and
     * cateList.
     */
    private View mkHtabItemView(String name, int index, int btnWidth) {

        View view = View.inflate(this, R.layout.htab_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        TextView tv = view.findViewById(R.id.ht_text);
        tv.setText(name);
        view.setTag(index);
        return view;
    }

    /**
     * Selection is shown by the underline's visibility and the text colour; unselectedTab reverses
     * both.
     */
    private void selectedTab(View view) {
        TextView tv = view.findViewById(R.id.ht_text);
        TextView underline = view.findViewById(R.id.underline);
        underline.setVisibility(View.VISIBLE);
        tv.setTextColor(getResources().getColor(R.color.tab_selected_color));
    }

    private void unselectedTab(View view) {
        TextView tv = view.findViewById(R.id.ht_text);
        TextView underline = view.findViewById(R.id.underline);
        underline.setVisibility(View.INVISIBLE);
        tv.setTextColor(getResources().getColor(R.color.tab_text_color));
    }

    /**
     * Tags past the end of tabViews are ignored. The tab strip is scrolled with the tab's left
     * edge and width, and the category switches.
     */
    private void setTabSelected(int tag) {
        if (tag < tabViews.size()) {
            View view = tabViews.get(tag);
            if (preSelectedBtn != null) {
                unselectedTab(preSelectedBtn);
            }
            preSelectedBtn = view;
            selectedTab(view);
            int left = view.getLeft();
            int width = view.getWidth();
            tablist.scrollBar(left, width);

            // Stopping must come before itemList is cleared, because doStopPlay reads the row at
            // currentPlayIndex.
            if (currentPlayIndex >= 0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }
            ContentValues cat = cateList.get(tag);
            curCat = cat.getAsString("id");
            headerTitle.setText(cat.getAsString("name"));

            // Resetting the paging fields, including isLoading, lets the new category's first page
            // load right away; a reply for the earlier list is dropped.
            page = 0;
            totalPages = 1;
            isLoading = false;
            tabSwitches++;
            itemList.clear();
            // Load state 1 undoes the 0 that handleData set after the previous category's last
            // page.
            recyclerViewAdapter.updateLoadState(1);
            recyclerViewAdapter.notifyDataChanged();
            getData();

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called while in fullscreen, so Back only returns the player to small mode
        // and the activity stays open.
        if(mAliyunVodPlayerView != null && mAliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {
            mAliyunVodPlayerView.changeScreenMode(AliyunScreenMode.Small);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Attaches the player to the row and records its index. If the player already holds this row's
     * video_id, playback resumes. Otherwise a new local source is built from the row's URL and
     * title, and a play count request is sent.
     */
    private void setPlaySource(int position) {
        currentPlayIndex = position;
        VideoItem videoItem = (VideoItem) itemList.get(position);
        videoItem.doPlay(mAliyunVodPlayerView);
        ContentValues values = videoItem.getItemData();
        if(values.getAsString("video_id").equalsIgnoreCase(mAliyunVodPlayerView.getVideoId())) {
            mAliyunVodPlayerView.start();
        }
        else {
            mAliyunVodPlayerView.setCoverBlack();
            // These are static fields, so the URL and title are shared by every user of
            // PlayParameter.
            PlayParameter.PLAY_PARAM_URL = values.getAsString("video_url");
            PlayParameter.PLAY_PARAM_TITLE = values.getAsString("title");
            mAliyunVodPlayerView.setVideoId(values.getAsString("video_id"));
            //点击视频播放数加1
            RequestUtils.SharedInstance(this).countVideo(values.getAsString("id"));
            AliyunLocalSource.AliyunLocalSourceBuilder alsb = new AliyunLocalSource.AliyunLocalSourceBuilder();
            alsb.setSource(PlayParameter.PLAY_PARAM_URL);
            alsb.setTitle(PlayParameter.PLAY_PARAM_TITLE);
            AliyunLocalSource localSource = alsb.build();
            if (mAliyunVodPlayerView != null) {
                //设置视频源
                mAliyunVodPlayerView.setLocalSource(localSource);
            }
        }
    }
    /**
     * Needs a created player and a position that is still valid in itemList.
     */
    private void doStopPlay(int position) {
        mAliyunVodPlayerView.pause();
        VideoItem videoItem = (VideoItem) itemList.get(position);
        videoItem.doStop(mAliyunVodPlayerView);
    }
    private void initVideo(){
        // The player comes from VideoUtils and is created lazily on the first item click.
        mAliyunVodPlayerView = VideoUtils.getVideo(this);
        initScreenListener();
    }
    private void initScreenListener() {
        mAliyunVodPlayerView.setCurrentContext(this);
        // Only acts while a row is playing: the player is handed over through
        // VideoUtils.setApplicationVideo, the row lets go of it, and the fullscreen activity is
        // started for a result.
        mAliyunVodPlayerView.setOnScreenModeClickListener(new ControlView.OnScreenModeClickListener() {
            @Override
            public void onClick() {
                if(currentPlayIndex >=0) {
                    VideoUtils.setApplicationVideo(NewsListActivity.this, mAliyunVodPlayerView);
                    VideoItem videoItem = (VideoItem) itemList.get(currentPlayIndex);
                    videoItem.doStop(mAliyunVodPlayerView);
                    Intent intent = new Intent(NewsListActivity.this, FullScreenVideoActivity.class);
                    startActivityForResult(intent, VIDEO_FULLSCREEN_CODE);
                }
            }
        });
    }

    /**
     * The id says what the click was for: 1 plays the video inline, 2 opens its detail screen; no
     * other value is handled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAliyunVodPlayerView == null) {
            initVideo();
        }
        // currentPlayIndex is not cleared here, because setPlaySource overwrites it.
        if(id ==1) {
            if(currentPlayIndex >=0) {
                doStopPlay(currentPlayIndex);
            }
            setPlaySource(position);
        }
        // The index is cleared, so onPause and scrolling do not stop a row that no longer holds
        // the player.
        if(id ==2) {
            if(currentPlayIndex >=0) {
                doStopPlay(currentPlayIndex);
                currentPlayIndex = -1;
            }
            VideoUtils.setApplicationVideo(this,mAliyunVodPlayerView);
            VideoItem videoItem = (VideoItem)itemList.get(position);
            Intent intent =new Intent(this,VideoDetailActivity.class);
            intent.putExtra("info",videoItem.getItemData());
            startActivityForResult(intent,VIDEO_DETAIL_CODE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == VIDEO_FULLSCREEN_CODE && mAliyunVodPlayerView != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mAliyunVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            initScreenListener();
            if(currentPlayIndex >=0) {
                VideoItem videoItem = (VideoItem) itemList.get(currentPlayIndex);
                videoItem.doPlay(mAliyunVodPlayerView);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            mAliyunVodPlayerView.onResume();
                            mAliyunVodPlayerView.start();
                    }
                }, 600);
            }
        }
        else if(requestCode == VIDEO_DETAIL_CODE && mAliyunVodPlayerView != null) {
            initScreenListener();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.setTitleBarCanShow(false);
            initScreenListener();
        }
    }
    @Override
    public void onPause() {
        // currentPlayIndex is kept, so onActivityResult can put the player back into that row when
        // fullscreen returns.
        super.onPause();
        if(mAliyunVodPlayerView != null) {
            if(currentPlayIndex >=0) {
                doStopPlay(currentPlayIndex);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released and the field nulled, so the null checks elsewhere skip it.
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onDestroy();
            mAliyunVodPlayerView = null;
        }
    }
}
