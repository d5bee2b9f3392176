/*
 * Shows the user's requirements as a paged list that loads more pages as the user scrolls, using
 * the same page, totalPages and isLoading guards as MyActivity with a fixed second request
 * argument of 0. The add button opens AddRequireMentActivity, and a row tap opens
 * RequireDetailActivity. Both are started for a result, and a RESULT_OK from either makes reload
 * clear the list and fetch from page 1.
 */
package com.selravan.gxzy.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.RequireMentItem;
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

public class MyRequirementActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Request codes that onActivityResult uses to tell the add screen from the detail screen.
     */
    private static final int ADD_REQUIRE_CODE = 514;
    private static final int DEL_REQUIRE_CODE = 515;

    /**
     * Assigned by MyRequirementActivity_ViewBinding during ButterKnife.bind.
     */
    RecyclerView rlv;

    private RecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<RecycleItemInterface> itemList;

    private int page = 0;
    private int totalPages = 1;

    private static final int VISIBLE_THRESHOLD = 5;
    private boolean isLoading = false;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_requirement);
        setNormalHeader("我的志愿需求", null);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(MyRequirementActivity.this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0)
                    return;

                if (isLoading) {
                    return;
                }

                int visibleItemCount = recyclerView.getChildCount();

                if (layoutManager.getItemCount() - visibleItemCount
                        <= layoutManager.findFirstVisibleItemPosition() + VISIBLE_THRESHOLD) {
                    getData();
                }
            }
        });

        // Refreshes the adapter over the still-empty list before the first request.
        recyclerViewAdapter.notifyDataChanged();

        getData();
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.add_require: {
                startActivityForResult(new Intent(MyRequirementActivity.this,
                        AddRequireMentActivity.class), ADD_REQUIRE_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same guards as in MyActivity: nothing is sent while a request is outstanding or after the
     * last page, and page is advanced before the request.
     */
    private void getData() {
        if (isLoading)
            return;

        if (page >= totalPages)
            return;

        page++;
        isLoading = true;
        RequestUtils.SharedInstance(MyRequirementActivity.this).getMyRequire(page, 0, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String str = new String(bytes);
                try {
                    handleData(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.show(MyRequirementActivity.this, "加载失败，请检查后重试");
                // The failed page is asked again on the next scroll.
                page--;
                isLoading = false;
            }
        });
    }

    private void handleData(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.getInt("errcode");
        if (code != 0) {
            ToastUtils.show(MyRequirementActivity.this, jsonObject.getString("errmsg"));
            return;
        }
        jsonObject = jsonObject.getJSONObject("data");

        totalPages = jsonObject.getInt("count");
        ArrayList<ContentValues> requireList = JSONParser.convertJSONArrayToList(jsonObject.getJSONArray("data"));
        for (int i = 0; i < requireList.size(); i++) {
            RequireMentItem requireMentItem = new RequireMentItem(MyRequirementActivity.this, requireList.get(i));
            // Each row gets this activity as its listener, so taps reach onItemClick.
            requireMentItem.setListener(this);

            itemList.add(requireMentItem);
        }

        // Once page reaches the server's count, the adapter's load state is set to 0.
        if (page >= totalPages)
            recyclerViewAdapter.updateLoadState(0);

        recyclerViewAdapter.notifyDataChanged();
    }

    /**
     * Clears isLoading first so that getData's guard lets the new page-1 request through.
     * updateLoadState(1) undoes any earlier end-of-list state.
     */
    private void reload() {
        isLoading = false;
        page = 0;
        totalPages = 1;
        itemList.clear();
        recyclerViewAdapter.updateLoadState(1);
        recyclerViewAdapter.notifyDataChanged();

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads. Cancelling either screen keeps the current list.
        if (requestCode == ADD_REQUIRE_CODE && resultCode == Activity.RESULT_OK)
            reload();

        if (requestCode == DEL_REQUIRE_CODE && resultCode == Activity.RESULT_OK)
            reload();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or past the loaded rows are ignored.
        if (i < itemList.size()) {
            RequireMentItem item = (RequireMentItem) itemList.get(i);
            ContentValues contentValues = item.getContentValues();
            if (contentValues != null) {
                Intent intent = new Intent(MyRequirementActivity.this, RequireDetailActivity.class);
                // A positive gid sends type 3 and anything else sends 1. For example, gid 7 gives
                // 3 and gid 0 gives 1.
                intent.putExtra("type", contentValues.getAsInteger("gid") > 0 ? 3 : 1);
                intent.putExtra("id", contentValues.getAsString("id"));
                // Started with DEL_REQUIRE_CODE so that a RESULT_OK from the detail screen reloads
                // the list.
                startActivityForResult(intent, DEL_REQUIRE_CODE);
            }
        }
    }
}
