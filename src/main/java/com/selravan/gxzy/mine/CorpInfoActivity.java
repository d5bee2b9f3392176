/*
 * Shows an organisation's header details and a paged list of its members, loading one page for
 * each getData call that gets past its guards. Near the bottom of the content, the scroll listener
 * calls getData again. When extras are present, the id comes from "corpid" and the join button is
 * made visible. Without extras an empty id is sent, and the first page's reply supplies the id.
 * handleData fills the header only for page 1, takes totalPages from the reply and appends member
 * items to the shared itemList, while join sends a join request for the current corpId and sets
 * the button from the result.
 */
package com.selravan.gxzy.mine;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.CorpInfoItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpInfoActivity extends BaseActivity {
    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.item_head)
    RoundedImageView itemHead;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.service_time)
    TextView itemTime;
    @BindView(R.id.service_number)
    TextView itemNumber;
    @BindView(R.id.charge_head)
    RoundedImageView chargeHead;
    @BindView(R.id.charge_name)
    TextView chargeName;
    @BindView(R.id.join_btn)
    Button joinBtn;
    @BindView(R.id.corp_people_number)
    TextView corpPeopleNumber;
    @BindView(R.id.owner_time)
    TextView ownerTime;
    @BindView(R.id.my_scroll)
    MyScrollView myScrollView;

    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backs the adapter directly. Items are only ever appended, followed by notifyDataSetChanged.
     */
    private ArrayList<RecycleItemInterface> itemList;
    /**
     * Number of the last page requested. It starts at 0, so the first getData asks for page 1.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first request passes the page guard. handleData replaces it with
     * members.count.
     */
    private int totalPages = 1;
    /**
     * True while a request is in flight, so scroll events that arrive in the meantime do not start
     * a second request.
     */
    private boolean isLoading = false;
    /**
     * Empty until the extras or the first page supply a value. It is sent as it is with both
     * myCorp and joinCorp.
     */
    private String corpId = "";
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_info);

        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            corpId = extras.getString("corpid", "");
            setNormalHeader(extras.getString("title", "组织详情"), null);
            // The join button is made visible only when the screen is opened with extras.
            // handleData may still hide or disable it.
            joinBtn.setVisibility(View.VISIBLE);
        } else {
            setNormalHeader("我的组织", null);
        }

        progressLayout.init();
        // The full-screen progress stays until the first request returns, whether it succeeds or
        // fails.
        progressLayout.showProgress(true);

        rlv.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off so that the list moves with the surrounding MyScrollView, whose
        // scroll position drives paging.
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");

        // Load the next page once the scroll position gets near the bottom
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // This fires when fewer than 200 pixels of content remain below the viewport. For
                // example, with content 2000 high and a view 800 high, it fires once scrollY
                // passes 1000. It runs on every scroll event, and getData's guards drop the extra
                // calls.
                if (scrollY + myScrollView.getHeight() > myScrollView.getChildAt(0).getHeight() - 200) {
                    getData();
                }
            }
        });

        getData();
    }

    private void getData() {
        // These guards make repeated scroll calls harmless: one request at a time, and none once
        // the last page has been requested.
        if (isLoading) {
            return;
        }
        if (page >= totalPages) {
            return;
        }

        // The counter advances before the request. On the first call, page 0 is less than
        // totalPages 1, so page becomes 1 and that page is requested.
        page++;
        isLoading = true;
        RequestUtils.SharedInstance(this).myCorp(corpId, page, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // On success the page stays counted even if handleData finds a nonzero errcode or
                // fails to parse, so that page is not requested again.
                String response = new String(responseBody);
                handleData(response);
                progressLayout.showProgress(false);
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody can be null on failure, so it is checked before decoding.
                String response = responseBody == null ? "" : new String(responseBody);
                LogUtil.info(CorpInfoActivity.this, response);
                // The page is asked again on the next scroll.
                page--;
                progressLayout.showProgress(false);
                isLoading = false;
            }
        });
    }

    public void join(View view) {
        progressDialog.show();
        joinBtn.setText("申请中");
        // The button is disabled before the request, so a second tap cannot send another join.
        joinBtn.setEnabled(false);
        RequestUtils.SharedInstance(this).joinCorp(corpId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                String response = new String(responseBody);
                try {
                    JSONObject data = new JSONObject(response);
                    // Errcode 0 leaves the button disabled with the applied text. Any other code
                    // restores the join text and re-enables the button so the user can try again.
                    if (data.getInt("errcode") == 0) {
                        ToastUtils.show(CorpInfoActivity.this, "申请成功");
                        joinBtn.setText("已申请");
                    } else {
                        joinBtn.setText("申请加入");
                        joinBtn.setEnabled(true);
                        ToastUtils.show(CorpInfoActivity.this, data.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog is dismissed. The button keeps the disabled state and
                // text it was given before the request.
                progressDialog.dismiss();
                ToastUtils.show(CorpInfoActivity.this, "申请失败");
            }
        });
    }

    private void handleData(String str) {
        LogUtil.info(this, str);
        try {
            JSONObject data = new JSONObject(str);
            // A nonzero errcode shows errmsg and leaves the list, the header and totalPages
            // unchanged.
            if (data.getInt("errcode") != 0) {
                ToastUtils.show(this, data.getString("errmsg"));
                return;
            }

            JSONObject corp = data.getJSONObject("data");
            // Header fields come only from the first page, and later pages only add members.
            // corpId is replaced with the returned id, so a screen opened without extras uses that
            // id for later pages and for join.
            if (page == 1) {
                corpId = corp.getString("id");
                Glide.with(CorpInfoActivity.this).load(corp.getString("avatar")).apply(Constants.recOptions).into(itemHead);
                String name = corp.getString("name");
                // A status of 0 appends a suffix to the displayed name.
                if (corp.getInt("status") == 0) {
                    name += "(审核中)";
                }
                itemName.setText(name);

                String time = corp.getString("time");
                String number = corp.getString("act_num");
                time = time + "小时";
                number = "已活动" + number + "次";
                itemTime.setText(time);
                itemNumber.setText(number);

                String memberCount = corp.getString("num");
                corpPeopleNumber.setText(String.format("组织成员(%s)", memberCount));

                String ownerName = corp.getString("owner");

                chargeName.setText(ownerName);
                ownerTime.setText(corp.getString("owner_time") + "小时");
                int status = corp.getInt("join_status");

                // If the user is the owner or join_status is -1, the button is hidden. A status of
                // 0 shows a disabled pending label and 1 shows an enabled join label. Any other
                // value leaves the button as it was.
                if (corp.getInt("is_owner") == 1 || status == -1) {
                    joinBtn.setVisibility(View.GONE);
                } else if (status == 0) {
                    joinBtn.setText("审核中");
                    joinBtn.setEnabled(false);
                } else if (status == 1) {
                    joinBtn.setText("申请加入");
                    joinBtn.setEnabled(true);
                }
                Glide.with(CorpInfoActivity.this).load(corp.getString("owner_avatar")).apply(Constants.recOptions).into(chargeHead);
            }

            recyclerViewAdapter.notifyDataSetChanged();

            JSONObject members = corp.getJSONObject("members");
            // count is treated as the total number of pages, so getData stops once page reaches
            // it. For example, a count of 3 allows pages 1 to 3.
            totalPages = members.getInt("count");
            if (page >= members.getInt("count")) {
                // no more pages to load
                recyclerViewAdapter.updateLoadState(0);
            }

            JSONArray mem = members.getJSONArray("data");
            // Members are converted to ContentValues rows and appended in the order the reply
            // lists them.
            ArrayList<ContentValues> list = JSONParser.convertJSONArrayToList(mem);
            for (int i = 0; i < list.size(); i++) {
                CorpInfoItem item = new CorpInfoItem(this, list.get(i), 0);
                itemList.add(item);
            }
            recyclerViewAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
