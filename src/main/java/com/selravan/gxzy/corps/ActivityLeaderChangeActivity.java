/*
 * Loads the members of one activity into a single-choice list and sends the chosen member to the
 * server as that activity's leader. onCreate builds the list and fires the member request, and
 * each ActivityUserItem reports clicks back to onItemClick, which clears the check on every other
 * row. The submit button runs confirm. It reads the checked row's mid, asks for confirmation and
 * only then calls setLeader, and a reply with errcode 0 closes the screen. itemList is shared by
 * the adapter, the click handler and confirm.
 */
package com.selravan.gxzy.corps;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ActivityUserItem;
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
 * Lists the members of the activity from the "acid" extra; the one checked becomes its leader
 * after confirmation.
 */
public class ActivityLeaderChangeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter. It is filled once from the member reply and read by confirm and
     * onItemClick, which cast every entry to ActivityUserItem.
     */
    private ArrayList<RecycleItemInterface> itemList = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Activity id from the starting intent, sent with both the member request and the leader
     * request; it is null if the extra is absent.
     */
    private String acid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_change);
        setNormalHeader("设置负责人", null);
        acid = getIntent().getStringExtra("acid");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");

        RecyclerView rlv = findViewById(R.id.rlv);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter(this, itemList);
        rlv.setAdapter(adapter);
        findViewById(R.id.leader_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // The second argument is passed as 1. Rows are appended in reply order, and a non-zero
        // errcode shows errmsg and leaves the list empty.
        RequestUtils.SharedInstance(this).getMyActivityInfo(acid, 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") != 0) {
                        ToastUtils.show(ActivityLeaderChangeActivity.this, json.getString("errmsg"));
                        return;
                    }
                    for (ContentValues values : JSONParser.convertJSONArrayToList(json.getJSONObject("data").getJSONArray("users"))) {
                        ActivityUserItem item = new ActivityUserItem(ActivityLeaderChangeActivity.this, values);
                        // Type 0 is not 1, which by CorpInfoItem's note on ActivityUserItem gives
                        // a check box rather than a dial button.
                        item.setType(0);
                        item.setOnItemClickListener(ActivityLeaderChangeActivity.this);
                        itemList.add(item);
                    }
                    // Parse errors, such as a missing data or users key, are only printed; rows
                    // added before the failure stay in the list.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(ActivityLeaderChangeActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    private void confirm() {
        // The empty string marks that nothing is checked. If several rows were checked, the last
        // one in list order would win, but onItemClick unchecks the others on each click.
        String mid = "";
        for (RecycleItemInterface item : itemList) {
            if (((ActivityUserItem) item).isChecked())
                mid = ((ActivityUserItem) item).getMid();
        }
        if (mid.isEmpty()) {
            ToastUtils.show(this, "请选择一个成员");
            return;
        }
        // Copied to a final local so the dialog's anonymous listener can capture it.
        final String leader = mid;
        new AlertDialog.Builder(this).setTitle("设置确认").setMessage("确认将该成员设为活动负责人？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setLeader(leader);
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void setLeader(String mid) {
        // The loading dialog is dismissed first thing in both callbacks, before the reply is
        // parsed.
        loadingDialog.show();
        RequestUtils.SharedInstance(this).setActivityLeader(acid, mid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") == 0) {
                        ToastUtils.show(ActivityLeaderChangeActivity.this, "设置成功");
                        // On success the screen closes. On a server error it stays open with
                        // errmsg shown, so another member can be chosen.
                        finish();
                    } else {
                        ToastUtils.show(ActivityLeaderChangeActivity.this, json.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                ToastUtils.show(ActivityLeaderChangeActivity.this, "请求失败，请稍后再试");
            }
        });
    }

    /**
     * Single choice: unchecks every row but the one clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the clicked row's index in itemList. That row itself is left in whatever
        // state the item set.
        for (int i = 0; i < itemList.size(); i++) {
            if (i != position)
                ((ActivityUserItem) itemList.get(i)).setChecked(false);
        }
    }
}
