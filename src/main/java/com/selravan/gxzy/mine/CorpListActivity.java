/*
 * Shows a searchable, paged list of organizations loaded from the server. onCreate sets up the
 * list, a scroll listener and a text watcher, then calls getData for the first page. Each
 * successful reply goes to handleData, which appends CorpListItem rows and stores the server's
 * page count. Searching, clearing or erasing the input calls reload, which resets the paging state
 * and empties the list before fetching again. The fields page, totalPages, isLoading and reloads
 * are shared between the UI callbacks and the HTTP handlers.
 */
package com.selravan.gxzy.mine;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.CorpListItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class CorpListActivity extends BaseActivity {

    ProgressLayout progressLayout;
    RecyclerView rlv;
    EditText inputEdit;
    MyScrollView myScrollView;

    private RecyclerViewAdapter recyclerViewAdapter;
    private ArrayList<RecycleItemInterface> itemList;
    /**
     * The last page requested, 0 before any request; getData increments it before sending, so the
     * first request asks for page 1.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first getData passes its page >= totalPages check; handleData replaces it
     * with the server's "count".
     */
    private int totalPages = 1;
    /**
     * True while a request is outstanding, so repeated scroll callbacks don't send overlapping
     * requests.
     */
    private boolean isLoading = false;
    /**
     * Set to 1 only inside the clear-button case of btnClick, so the text watcher skips its own
     * reload while the field is being emptied.
     */
    private int isClear = 0;//0:not clear mode;1:clear mode
    /**
     * Counts reloads. A reply to a request sent before the latest reload is dropped, so it cannot
     * append to the reloaded list.
     */
    private int reloads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_list);
        setNormalHeader("选择组织", null);
        ButterKnife.bind(this);

        progressLayout.init();
        progressLayout.showProgress(true);

        rlv.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView takes no nested scrolling, and paging is driven by myScrollView's
        // scroll position instead.
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);

        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Loads more when the bottom of the viewport is within 200 px of the content's
                // bottom: with y=1000, height 800 and content 1900, 1800 > 1700 triggers getData,
                // whose guards make repeated calls harmless.
                if (y + myScrollView.getHeight() > myScrollView.getChildAt(0).getHeight() - 200) {
                    getData();
                }
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Erasing the text reloads the list; this is skipped while isClear is 1 because
                // btnClick reloads itself.
                if (inputEdit.getText().toString().isEmpty() && isClear == 0) {
                    reload();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getData();
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.input_clear:
                //点击清空后，触发reload，此时清空显示框中的文字。如果不加isclear判断，则twtextchanged会触发reload，从而导致reload调用2次。
                isClear = 1;
                inputEdit.setText("");
                ToolsUtil.hideSoftInput(this);
                reload();
                // Reset after reload so that a later manual erase triggers the watcher's reload
                // again; setText("") fires onTextChanged synchronously, which is why the flag is
                // set before it.
                isClear = 0;
                break;
            case R.id.serach_btn:
                ToolsUtil.hideSoftInput(this);
                reload();
                break;
        }
    }

    //重新加载rs
    private void reload() {
        // Bumping reloads makes every outstanding reply stale, and the handlers return early on
        // it; isLoading is cleared so the new request is sent even if an old one is still in
        // flight.
        reloads++;
        page = 0;
        totalPages = 1;
        isLoading = false;
        itemList.clear();
        recyclerViewAdapter.updateLoadState(1);//设置为 正在加载中
        recyclerViewAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        if (isLoading) {
            return;
        }
        // Stops after the last page; with totalPages 3, calls after page 3 return here.
        if (page >= totalPages) {
            return;
        }
        page++;
        isLoading = true;
        // Snapshot of the reload count, compared in both handlers to detect replies from before a
        // reload.
        final int sentAt = reloads;
        String name = inputEdit.getText().toString();
        RequestUtils.SharedInstance(this).getCorpList(page, name, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (sentAt != reloads) {
                    return;
                }
                String response = new String(responseBody);
                try {
                    handleData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
                progressLayout.showProgress(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (sentAt != reloads) {
                    return;
                }
                // The failed page is asked again on the next scroll.
                page--;
                isLoading = false;
                progressLayout.showProgress(false);
            }
        });
    }

    /**
     * An errcode other than 0 shows errmsg and returns, leaving totalPages and the list unchanged.
     * Otherwise "count" becomes totalPages and each element of the nested "data" array becomes a
     * row; with count 2, after page 2 the adapter is told everything is loaded.
     */
    private void handleData(String response) throws Exception {
        JSONObject obj = new JSONObject(response);
        if (obj.getInt("errcode") != 0) {
            ToastUtils.show(this, obj.getString("errmsg"));
            return;
        }
        JSONObject rs = obj.getJSONObject("data");
        totalPages = rs.getInt("count");
        ArrayList<ContentValues> list = JSONParser.convertJSONArrayToList(rs.getJSONArray("data"));
        for (int i = 0; i < list.size(); i++) {
            CorpListItem item = new CorpListItem(this, list.get(i));
            itemList.add(item);
        }
        if (page >= totalPages) {
            recyclerViewAdapter.updateLoadState(0);//设置为 所有数据已经加载完成
        }
        recyclerViewAdapter.notifyDataSetChanged();
    }
}
