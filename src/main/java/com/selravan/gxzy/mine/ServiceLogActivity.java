/*
 * Lists the volunteer's service records with endless scrolling: getData fetches the next page,
 * appends a ServiceLogItem for each row and refreshes the adapter, and the scroll listener calls
 * getData again near the end of the list. page, totalPages and isLoading are the shared paging
 * state, so at most one request is in flight and none is sent past the last page.
 */
package com.selravan.gxzy.mine;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ServiceLogItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The logged-in volunteer's service records, page by page. A row opens its activity.
 */
public class ServiceLogActivity extends BaseActivity {

    private ArrayList<RecycleItemInterface> itemList = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    /**
     * page counts the pages already requested; starting at 0 with totalPages at 1 lets the first
     * getData through.
     */
    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_check);
        setNormalHeader("服务记录", null);

        RecyclerView rlv = findViewById(R.id.rlv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(this, itemList);
        adapter.setNeedLoadMore(true);
        rlv.setAdapter(adapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires within five rows of the end: with 20 items, last visible position 15
                // triggers a load. getData's guards filter out repeated scroll events.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    getData();
                }
            }
        });
        getData();
    }

    private void getData() {
        if (isLoading || page >= totalPages)
            return;
        isLoading = true;
        // Incremented before the request, so the first call asks for page 1.
        page++;
        RequestUtils.SharedInstance(this).getServiceLog(page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") != 0) {
                        ToastUtils.show(ServiceLogActivity.this, json.getString("errmsg"));
                    } else {
                        json = json.getJSONObject("data");
                        // The server's count replaces the initial 1 and bounds later calls.
                        totalPages = json.getInt("count");
                        for (ContentValues values : JSONParser.convertJSONArrayToList(json.getJSONArray("data"))) {
                            itemList.add(new ServiceLogItem(ServiceLogActivity.this, values));
                        }
                        // Once the last page has arrived, the adapter's load state is set to 0.
                        if (page >= totalPages)
                            adapter.updateLoadState(0);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch as well, so an unparsable reply still allows the next load.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failed page is asked again on the next scroll.
                page--;
                isLoading = false;
                ToastUtils.show(ServiceLogActivity.this, "加载失败，请稍后再试");
            }
        });
    }
}
