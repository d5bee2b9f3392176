/*
 * Shows the signed-in user's activities as a paged list under three tabs, loading further pages as
 * the user scrolls. onCreate builds the list and its scroll listener and fetches the first page.
 * getData asks RequestUtils for the next page of the current tab, and the reply goes through
 * handleData, which appends one ActivityItem row per entry. The fields page, totalPages, isLoading
 * and curTab are shared by the scroll listener, both callbacks and the tab handler. updateTab
 * resets those fields and the rows before it fetches again.
 */
package com.selravan.gxzy.mine;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ActivityItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的活动
 */
public class MyActivity extends BaseActivity {

    /**
     * These view fields are assigned by MyActivity_ViewBinding when ButterKnife.bind runs in
     * onCreate, and they stay null until then.
     */
    TextView applyingTxt;
    TextView applyingUnderline;
    TextView passTxt;
    TextView passUnderline;
    TextView rejectTxt;
    TextView rejectUnderline;
    ProgressLayout progressLayout;
    RecyclerView rlv;
    /**
     * The adapter holds itemList itself, so handleData and updateTab change that list in place and
     * then notify the adapter.
     */
    private RecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<RecycleItemInterface> itemList;

    /**
     * Selected tab as sent to the server: btnClick maps applying to 0, pass to 1 and reject to 2.
     */
    private int curTab = 0;

    /**
     * page is the last page requested, so the first request asks for page 1. totalPages starts at
     * 1 so that request passes the guard in getData.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * Number of rows still below the visible ones at which the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    /**
     * Set while a request is outstanding. It keeps the scroll listener and getData from starting a
     * second request.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        setNormalHeader("我的活动", null);
        // Binding must come before progressLayout.init, because progressLayout is null until it is
        // bound.
        ButterKnife.bind(this);
        progressLayout.init();
        // The spinner is hidden again in either request callback for the current tab.
        progressLayout.showProgress(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        // Tells the adapter that more pages may follow. handleData later passes 0 to
        // updateLoadState when the last page has arrived.
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never trigger a load.
                if (dy < 0)
                    return;

                if (isLoading) {
                    return;
                }

                // Example: with 20 items, 8 attached children and the first visible at position 7,
                // the test is 20 - 8 = 12 <= 7 + 5 = 12, so the next page is fetched.
                int visibleItemCount = recyclerView.getChildCount();

                if (layoutManager.getItemCount() - visibleItemCount
                        <= layoutManager.findFirstVisibleItemPosition() + VISIBLE_THRESHOLD) {
                    getData();
                }
            }
        });

        // Initial load for tab 0.
        getData();
    }

    /**
     * Returns without a request while one is outstanding or once page has reached totalPages.
     * Otherwise it claims the next page and sets isLoading before sending.
     */
    private void getData() {
        if (isLoading)
            return;

        if (page >= totalPages)
            return;

        page++;
        isLoading = true;
        // The tab is captured here so both callbacks can tell whether the user switched tabs while
        // the request was out.
        final int tab = curTab;
        RequestUtils.SharedInstance(MyActivity.this).getMyActivity(page, curTab, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // A reply for a tab left meanwhile is dropped.
                if (tab != curTab)
                    return;
                String str = new String(bytes);
                LogUtil.info(MyActivity.this, str);
                // A parse failure is only printed. The flag and spinner below are still cleared
                // after any successful reply for the current tab.
                try {
                    handleData(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;

                progressLayout.showProgress(false);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Returning early also leaves page and isLoading alone. updateTab has already
                // reset them, so a request for the new tab keeps its flag.
                if (tab != curTab)
                    return;
                ToastUtils.show(MyActivity.this, "加载失败，请稍后再试");
                // The failed page is asked again on the next scroll.
                page--;
                isLoading = false;

                progressLayout.showProgress(false);
            }
        });
    }

    /**
     * Throws a JSONException on malformed JSON or missing keys, and onSuccess catches it. A
     * nonzero errcode only shows errmsg as a toast and adds no rows.
     */
    private void handleData(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.getInt("errcode");
        if (code != 0) {
            ToastUtils.show(MyActivity.this, jsonObject.getString("errmsg"));
            return;
        }
        jsonObject = jsonObject.getJSONObject("data");

        // The "count" field is stored as the page total that getData and the check below compare
        // page against.
        totalPages = jsonObject.getInt("count");
        ArrayList<ContentValues> activityList = JSONParser.convertJSONArrayToList(jsonObject.getJSONArray("data"));
        for (int i = 0; i < activityList.size(); i++) {
            ActivityItem activityItem = new ActivityItem(MyActivity.this, activityList.get(i), 1);
            itemList.add(activityItem);
        }

        // After the last page, for example page 3 of count 3, the adapter's load state is set to
        // 0.
        if (page >= totalPages)
            recyclerViewAdapter.updateLoadState(0);

        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Called through the click listeners that MyActivity_ViewBinding sets on the three tab
     * containers.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_applying:
                updateTab(applyingTxt, applyingUnderline, 0);
                break;
            case R.id.activity_pass:
                updateTab(passTxt, passUnderline, 1);
                break;
            case R.id.activity_reject:
                updateTab(rejectTxt, rejectUnderline, 2);
                break;
        }
    }

    private void updateTab(TextView txtTab, TextView textLine, int tab) {
        // Clicking the tab that is already selected neither restyles nor reloads.
        if (tab == curTab)
            return;

        curTab = tab;

        // Every tab is first reset to the normal text and line colours, and then only the chosen
        // pair gets the selected colour.
        applyingTxt.setTextColor(getResources().getColor(R.color.tab_text_color));
        rejectTxt.setTextColor(getResources().getColor(R.color.tab_text_color));
        passTxt.setTextColor(getResources().getColor(R.color.tab_text_color));

        applyingUnderline.setBackgroundColor(getResources().getColor(R.color.line_color));
        rejectUnderline.setBackgroundColor(getResources().getColor(R.color.line_color));
        passUnderline.setBackgroundColor(getResources().getColor(R.color.line_color));

        txtTab.setTextColor(getResources().getColor(R.color.tab_selected_color));
        textLine.setBackgroundColor(getResources().getColor(R.color.tab_selected_color));

        // Paging is reset before getData so its guards let the first request through, even while
        // the previous tab's request is in flight. Old rows are cleared so the new tab's results
        // are not appended to the previous tab's.
        page = 0;
        totalPages = 1;
        isLoading = false;
        itemList.clear();
        // Undoes the load state of 0 that a previous tab may have set on its last page.
        recyclerViewAdapter.updateLoadState(1);
        recyclerViewAdapter.notifyDataSetChanged();
        getData();
    }
}
