/*
 * The scroll listener and onCreate both call getData. getData fetches the next page only when no
 * request is in flight and the last known page count has not been reached. Rows are built as
 * ActivityPendingUserItem, with this activity registered as their listener. When a row reports
 * pass or reject, onItemClick sends the check and removes the row once the server reports errcode
 * 0. The load-more footer is switched off through updateLoadState(0) after the final page arrives.
 */
package com.selravan.gxzy.corps;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ActivityPendingUserItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Pages through the people waiting to join the activity of the "acid" extra; each row is passed
 * or rejected and then dropped. RESULT_OK is set once any check succeeded.
 */
public class ActivityCheckUsersActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Shared with the adapter by reference, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<RecycleItemInterface> itemList = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private LoadingDialog progressDialog;
    private String acid;
    /**
     * page is the last page requested. totalPages starts at 1 so the first call passes the guard,
     * and is then replaced by the server's count.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * onScrolled fires many times per gesture; this flag allows only one request in flight at a
     * time.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_check);
        setNormalHeader("待审核列表", null);
        acid = getIntent().getStringExtra("acid");
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("请稍等");

        RecyclerView rlv = findViewById(R.id.rlv);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(this, itemList);
        adapter.setNeedLoadMore(true);
        rlv.setAdapter(adapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Prefetches near the end: with 20 rows, reaching row index 15 already triggers a
                // load, since 15 >= 20 - 5.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    getData();
                }
            }
        });
        getData();
    }

    private void getData() {
        // Returns while a request is running or once the last page has been reached.
        if (isLoading || page >= totalPages)
            return;
        isLoading = true;
        // The page is advanced before the request, so the request asks for the new number;
        // onFailure steps it back.
        page++;
        RequestUtils.SharedInstance(this).getActivityPendingUsers(acid, page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") != 0) {
                        ToastUtils.show(ActivityCheckUsersActivity.this, json.getString("errmsg"));
                    } else {
                        json = json.getJSONObject("data");
                        // "count" is compared with page numbers below, so it is treated as the
                        // number of pages.
                        totalPages = json.getInt("count");
                        for (ContentValues values : JSONParser.convertJSONArrayToList(json.getJSONArray("data"))) {
                            ActivityPendingUserItem item = new ActivityPendingUserItem(ActivityCheckUsersActivity.this, values);
                            item.setListener(ActivityCheckUsersActivity.this);
                            itemList.add(item);
                        }
                        // Example: with count 3, the third page gives 3 >= 3, which stops further
                        // loading and changes the footer.
                        if (page >= totalPages)
                            adapter.updateLoadState(0);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after a good page, a server error or a parse error alike, so scrolling
                // can request again.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The failed page is asked again on the next scroll.
                page--;
                isLoading = false;
                ToastUtils.show(ActivityCheckUsersActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    /**
     * ActivityPendingUserItem reports the action (1 pass, -1 reject) in position and the row in id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int type, long index) {
        // The listener's id argument is the row's index in itemList, and its position argument is
        // the action. The row object is captured so the later removal does not depend on that
        // index.
        final ActivityPendingUserItem item = (ActivityPendingUserItem) itemList.get((int) index);
        progressDialog.show();
        // The row's "id" field identifies the person, and type carries 1 or -1 as the action.
        RequestUtils.SharedInstance(this).checkActivityUser(acid, item.getContentValues().getAsString("id"), type, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") == 0) {
                        // Removed by object rather than index, because pages may be appended or
                        // other rows removed while this request is in flight.
                        itemList.remove(item);
                        adapter.notifyDataSetChanged();
                        // The caller gets RESULT_OK if at least one check succeeded; later
                        // successes just set it again.
                        setResult(RESULT_OK);
                    } else {
                        ToastUtils.show(ActivityCheckUsersActivity.this, json.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The dialog is dismissed on failure as well, so the screen never stays blocked.
                progressDialog.dismiss();
                ToastUtils.show(ActivityCheckUsersActivity.this, "请求失败，请稍后再试");
            }
        });
    }
}
