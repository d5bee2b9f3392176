/*
 * Shows paged search results for a keyword. The keyword arrives in the "kw" extra or from a new
 * search in the input box. getData asks RequestUtils.searchNews for the next page, and handleData
 * turns the JSON reply into news and video items in itemList, which a RecyclerViewAdapter
 * displays. page, totalPages and isLoading are shared by the scroll listener, the search action
 * and both response callbacks, and they decide whether another request may start. New searches are
 * appended to search_history.json, the same file SearchActivity reloads on resume.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.HomeActivityItem;
import com.selravan.gxzy.items.VideoItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.FileManager;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity  implements AdapterView.OnItemClickListener {

    EditText searchInput;
    RecyclerView rlv;

    private RecyclerViewAdapter itemAdapter;
    private ArrayList<RecycleItemInterface> itemList;

    private Unbinder unbinder;

    private int tabIndex;
    /**
     * Number of the last page requested. It starts at 0 and getData raises it before each request,
     * so the first request is for page 1, which handleData treats as a fresh result set.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first request is allowed; each successful reply replaces it with "count".
     */
    private int totalPages = 1;
    /**
     * Request code used when onItemClick starts the video detail screen.
     */
    private static final int VIDEO_DETAIL_CODE = 0x105;
    /**
     * Blocks overlapping requests. It is cleared when a response is handled without exceptions
     * or when the request fails; after a malformed response only a new search resets it.
     */
    private boolean isLoading = false;

    /*
     * 取最后一个可见Item的Position，判断是否为最后一个Item 如果是 就开始加载下一页的数据*/
    private static final int VISIBLE_THRESHOLD = 2;


    //视频全屏请求码
    private static final int VIDEO_FULLSCREEN_CODE = 0x106;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        init();
    }
    private void init() {
        // The scroll listener reads this same layout manager for its position queries.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();
        itemAdapter = new RecyclerViewAdapter(this, itemList);
        itemAdapter.setNeedLoadMore(true);
        rlv.setAdapter(itemAdapter);

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int visibleItemCount = recyclerView.getChildCount(); //可见item单位
                int totalItemCount = layoutManager.getItemCount();   //总共多少item
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();  //第一个可视的itemIndex
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Only downward scrolls, or calls with no vertical movement, can trigger loading.
                if (dy >= 0) {
                    if (!isLoading) {
                        // For example, with 20 items, 6 visible and the first visible at 13,
                        // 20-6=14 is at most 13+2=15, so the next page is fetched. An empty list
                        // never triggers it.
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + VISIBLE_THRESHOLD) && itemList.size() > 0) {
                            getData();
                        }
                    }
                }
            }
        });

        // The first getData at the end of init sends whatever is in the input, so this extra
        // drives the first request.
        String keyword = getIntent().getStringExtra("kw");
        searchInput.setText(keyword);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                switch (i) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyword = searchInput.getText().toString();
                        if (!keyword.isEmpty()) {
                            addHistory(keyword);
                            // Resetting to page 0 of 1 makes getData request page 1, which
                            // replaces the list. Clearing isLoading lets the request go out even
                            // while an earlier one is still pending.
                            page = 0;
                            totalPages = 1;
                            isLoading = false;
                            getData();

                        }
                        //搜索
                        break;
                    default:
                }
                return false;
            }
        });
        getData();
    }

    /**
     * Re-reads the file on each call and skips a keyword that matches an entry ignoring case, as
     * SearchActivity does; parse or save errors are only printed.
     */
    private void addHistory(String keyword) {

        String history_string = "";
        history_string = FileManager.readFileFromPrivateDir(this, "search_history.json");

        try {
            JSONArray historyList = new JSONArray();
            if (!history_string.isEmpty()) {
                historyList = new JSONArray(history_string);
            }

            for (int i = 0; i < historyList.length(); i++) {
                if (keyword.equalsIgnoreCase(historyList.getString(i))) {
                    return;
                }
            }
            historyList.put(keyword);
            FileManager.saveFileToPrivateDir(this, "search_history.json",historyList.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only while page < totalPages and nothing is loading. For example, with page 3 and
     * totalPages 3 it does nothing.
     */
    private void getData() {

        String keyword = searchInput.getText().toString();
        if (keyword.isEmpty()) {
            ToastUtils.show(this , "请输入检索关键词");
            return;
        }

        if (page < totalPages && !isLoading) {
            // The page is raised before the call so handleData sees the number of the page being
            // answered.
            page++;
            isLoading = true;
            RequestUtils.SharedInstance(this).searchNews(page, keyword, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes the body with the platform default charset.
                    String result = new String(responseBody);

                    try {
                        handleData(result);
                        isLoading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.show(SearchResultActivity.this, "获取失败，请检查网络后重试");
                    // The failed page is asked for again on the next scroll.
                    page--;
                    isLoading = false;
                }
            });
        }
    }
    private void handleData(String json) throws Exception {

        JSONObject jsonObject = new JSONObject(json);
        int errcode = jsonObject.getInt("errcode");
        // errcode 1 shows errmsg and returns normally, so isLoading is cleared while the list and
        // totalPages stay as they were.
        if (errcode == 1) {
            ToastUtils.show(this, jsonObject.getString("errmsg"));
            return;
        }

        // Page 1 means a new search, so a new list and adapter replace the old ones; the scroll
        // listener reads the itemList field, so it sees the new list.
        if (page == 1) {
            itemList.clear();
            itemList = new ArrayList<>();
            itemAdapter = new RecyclerViewAdapter(SearchResultActivity.this, itemList);
            itemAdapter.setNeedLoadMore(true);
            rlv.setAdapter(itemAdapter);
        }

        // The reply's "count" is taken as the total number of pages.
        totalPages = jsonObject.getInt("count");
        JSONArray activityList = jsonObject.getJSONArray("data");

        for (int i=0; i < activityList.length() ; i++){
            JSONObject item = activityList.getJSONObject(i);
            String type = item.getString("type");
            // Items whose type is neither "news" nor "video" are skipped.
            switch (type){
                case "news" :
                    HomeActivityItem activityItem = new HomeActivityItem(this, JSONParser.convertJsonToContentValue(item.getJSONObject("data")));
                    itemList.add(activityItem);
                    break;
                case "video" :
                    VideoItem videoItem = new VideoItem(this, JSONParser.convertJsonToContentValue(item.getJSONObject("data")));
                    // Only video items get this activity as their click listener, which
                    // onItemClick relies on when it casts.
                    videoItem.setItemClickListener(this);
                    itemList.add(videoItem);
                    break;
            }
        }

        int needLoadMore = 1;
        // For example, page 3 of 3 gives 0, telling the adapter that no more pages follow.
        if (page >= totalPages) {
            needLoadMore = 0;
        }
        itemAdapter.updateLoadState(needLoadMore);
        itemAdapter.notifyDataSetChanged();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes itemList directly, and the cast depends on the clicked item being a
        // VideoItem.
        VideoItem item = (VideoItem)itemList.get(position);
        Intent intent = new Intent(this, VideoDetailActivity.class);
        intent.putExtra("info", item.getItemData());
        startActivityForResult(intent, VIDEO_DETAIL_CODE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The binding wires only cancel_btn here, which closes the screen.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn :
                finish();
                break;
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }


}
