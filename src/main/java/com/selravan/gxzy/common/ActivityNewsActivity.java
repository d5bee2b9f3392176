/*
 * Shows a paged list of entries fetched from the server, asking for one more page as the user
 * scrolls near the bottom. The scroll listener calls getData, which is gated by isLoading and the
 * page/totalPages pair and sends the request through RequestUtils.getHomeData. On success the JSON
 * text goes to handleData, which reads the page count, appends one HomeActivityItem per entry to
 * the itemList the adapter shows, and refreshes the adapter. A failed request rolls page back so
 * the same page is asked for again.
 */
package com.selravan.gxzy.common;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.HomeActivityItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNewsActivity extends BaseActivity {
    ProgressLayout progressLayout;
    RecyclerView rlv;

    private RecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<RecycleItemInterface> itemList;

    /**
     * Holds the last page requested. getData increments it before sending, so starting from 0 the
     * first request asks for page 1.
     */
    private int page = 0;
    /**
     * Overwritten by the server's "count" after each successful response. The starting value of 1
     * lets the first getData call pass the page < totalPages check.
     */
    private int totalPages = 1;

    /**
     * Prevents overlapping requests. It is set before sending and cleared when the reply or the
     * failure arrives.
     */
    private boolean isLoading = false;
    /**
     * How many items before the end of the list may remain before the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setNormalHeader("活动公示", null);
        ButterKnife.bind(this);
        progressLayout.init();
        // The progress layout's views are bound by ButterKnife, so init can only run after bind.
        progressLayout.showProgress(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();

        // The adapter shares itemList, so handleData adds to this same list and then only has to
        // notify the adapter.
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
                // Upward scrolls and scrolls during a request are ignored, so one scroll gesture
                // cannot start overlapping loads.
                if (dy < 0 || isLoading) {
                    return;
                }
                // load the next page once the list nears its end
                int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                // Example: 20 items, 6 on screen, first visible at position 10 gives 14 <= 15, so
                // a load starts; with the first visible at 8, 14 <= 13 is false and nothing loads.
                if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + VISIBLE_THRESHOLD)) {
                    getData();
                }
            }
        });
    }

    private void getData() {
        // Both checks are repeated here because getData can be reached while a reply is still
        // pending or after the last page.
        if (page < totalPages && !isLoading) {
            isLoading = true;
            page++;
            RequestUtils.SharedInstance(this).getHomeData(page, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                    final String str = new String(responseBody);

                    try {
                        handleData(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whether or not handleData threw, so a bad reply does not block later
                    // loads.
                    isLoading = false;
                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                    ToastUtils.show(ActivityNewsActivity.this, "加载失败，请稍后再试");
                    // The failed page is asked for again on the next scroll.
                    page--;
                    isLoading = false;
                }
            });
        }
    }

    /**
     * Expects errcode, then data.list holding "count" and a "data" array; a missing key throws and
     * is caught in getData.
     */
    private void handleData(String data) throws Exception {
        JSONObject jsonObject = new JSONObject(data);
        int errcode = jsonObject.getInt("errcode");

        // Only errcode 1 is treated as an error; every other value is read as a page of results.
        if (errcode == 1) {
            ToastUtils.show(this, jsonObject.getString("errmsg"));
        } else {
            JSONObject listObj = jsonObject.getJSONObject("data").getJSONObject("list");
            // Each reply resets the limit that getData compares page against.
            totalPages = listObj.getInt("count");
            JSONArray jsonArray = listObj.getJSONArray("data");
            ArrayList<ContentValues> list = JSONParser.convertJSONArrayToList(jsonArray);

            for (int i = 0; i < list.size(); i++) {
                ContentValues value = list.get(i);
                HomeActivityItem item = new HomeActivityItem(this, value);
                itemList.add(item);
            }

            // When the page just loaded is the last one, the adapter is told through
            // updateLoadState(0).
            if (page >= totalPages) {   // check end load
                recyclerViewAdapter.updateLoadState(0);
            }

            recyclerViewAdapter.notifyDataSetChanged();
            progressLayout.showProgress(false);
        }
    }
}
