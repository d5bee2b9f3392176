/*
 * Shows a paged list of requirements from the server and asks for the next page as the list nears
 * its end. getData checks and advances the page counter and sends the request. handleData then
 * appends the parsed items to itemList, which the adapter displays. The scroll listener, the
 * request callbacks and reload all share page, totalPages and isLoading, and isLoading lets only
 * one page request run at a time. Clicking an item opens its detail screen for a result, and an OK
 * result empties the list and starts again from page one.
 */
package com.selravan.gxzy.corps;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.RequireMentItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.mine.RequireDetailActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequireListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * How close to the end of the list a downward scroll must come before the next page is
     * requested, counted in rows.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    /**
     * Request code passed to startActivityForResult in onItemClick and matched again in
     * onActivityResult.
     */
    private static final int CLAIM_REQUIRE_CODE = 209;
    @BindView(R.id.rlv)
    RecyclerView rlv;

    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter recyclerViewAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Holds the last page requested. It starts at 0 so that the first getData asks for page 1, and
     * totalPages starts at 1 so that first request passes the guard before the server's count
     * replaces it.
     */
    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_list);
        setNormalHeader("需求列表", null);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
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
                // Scrolling up, or scrolling while a request is still pending, never starts a
                // load.
                if (dy < 0 || isLoading)
                    return;

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                // Example: with 20 items, 8 children on screen and the first visible at position
                // 7, the test is 12 <= 12, so the next page is requested.
                if ((totalItemCount - visibleItemCount) <= (pastVisibleItems + VISIBLE_THRESHOLD)) {
                    getData();
                }
            }
        });

        getData();
    }

    private void getData() {
        // Once page reaches totalPages, scroll events do nothing until reload resets both values.
        if (isLoading || page >= totalPages)
            return;
        // The page is advanced and isLoading set before the reply arrives, so repeated scroll
        // events within the same request are ignored.
        page += 1;
        isLoading = true;
        RequestUtils.SharedInstance(this).getRequireList(page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    handleData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isLoading is cleared even when parsing throws, so scrolling can ask again, but
                // the page counter stays advanced in that case.
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(RequireListActivity.this, "请求失败，请稍后再试");
                // The failed page is asked again on the next scroll.
                page -= 1;
                isLoading = false;
            }
        });
    }

    private void handleData(String response) throws Exception{
        JSONObject json = new JSONObject(response);
        // A nonzero errcode shows errmsg and adds no items, and totalPages keeps its old value.
        int errcode = json.getInt("errcode");
        if (errcode != 0) {
            ToastUtils.show(this, json.getString("errmsg"));
        } else {
            JSONObject dataJson = json.getJSONObject("data");
            // The server's count is taken as the number of pages and is compared with page here
            // and in getData.
            totalPages = dataJson.getInt("count");
            ArrayList<ContentValues> list = JSONParser.convertJSONArrayToList(dataJson.getJSONArray("data"));
            for (int i=0; i<list.size(); i++) {
                RequireMentItem item = new RequireMentItem(this, list.get(i));
                item.setListener(this);
                itemList.add(item);
            }

            // After the last page the adapter is switched to load state 0, and reload sets it back
            // to 1.
            if (page >= totalPages)
                recyclerViewAdapter.updateLoadState(0);

            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears isLoading first so the fresh getData is not blocked, then empties the list and
     * requests page 1 again.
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
        // Only an OK result from the detail screen reloads the list. A cancelled return leaves it
        // as it is.
        if (requestCode == CLAIM_REQUIRE_CODE && resultCode == RESULT_OK) {
            reload();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= itemList.size()) {
            // handleData adds only RequireMentItem objects to itemList, so the cast holds for
            // entries taken from it.
            RequireMentItem item = (RequireMentItem)itemList.get(position);
            ContentValues values = item.getContentValues();
            if (values != null) {
                Intent intent = new Intent(this, RequireDetailActivity.class);
                // The detail screen gets the item's id from its values along with type 2.
                intent.putExtra("id", values.getAsString("id"));
                intent.putExtra("type", 2);
                startActivityForResult(intent, CLAIM_REQUIRE_CODE);
            }
        }
    }
}
