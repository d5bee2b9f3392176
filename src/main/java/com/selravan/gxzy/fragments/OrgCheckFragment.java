/*
 * Shows a paged list of the organisation's child organisations filtered by status, and sends
 * approve, reject and delete requests for single rows. getData fetches one page at a time, guarded
 * by isLoading and totalPages, and is triggered by reload and by scrolling near the end of the
 * list. Row buttons arrive in onItemClick, which either calls check for a server request or opens
 * EditCorpActivity; check then updates or removes the row locally. reload resets the paging state
 * and runs when the fragment is shown again or an edit returns RESULT_OK.
 */
package com.selravan.gxzy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.corps.EditCorpActivity;
import com.selravan.gxzy.items.ChildCorpItem;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Child organisations of the user's organisation with the given status: 0, applications to
 * approve (pass) or reject; OrgChildsFragment uses 1, approved children to delete or edit. What a
 * button does follows the row's own status, so an approved application turns into delete/edit.
 */
public class OrgCheckFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Request code for EditCorpActivity, matched in onActivityResult.
     */
    private static final int EDIT_CORP_CODE = 1;

    /**
     * Filter sent to getChildCorps. Subclasses set it in their constructor, which runs before
     * onCreateView loads data.
     */
    protected int status = 0;

    private ArrayList<RecycleItemInterface> itemList = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    /**
     * page is the last page requested (1-based after the first getData), and totalPages is the
     * count from the last reply. Starting at 0 and 1 lets exactly one request through; with a
     * count of 3, requests go out for pages 1, 2 and 3 and then stop.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * Set while a request is in flight, so scroll events do not start a second request for the
     * same page.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rlv = (RecyclerView) inflater.inflate(R.layout.activity_corp_check, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter(getActivity(), itemList);
        adapter.setNeedLoadMore(true);
        rlv.setAdapter(adapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last visible row is within five of the end; with 20
                // items, that happens when row 15 is visible. This fires on every scroll step, so
                // getData's guards keep it to one request at a time.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 5) {
                    getData();
                }
            }
        });
        reload();
        return rlv;
    }

    private void reload() {
        page = 0;
        totalPages = 1;
        isLoading = false;
        itemList.clear();
        // Load state 1 is set before the first page and switched to 0 in getData once page reaches
        // totalPages.
        adapter.updateLoadState(1);
        adapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        if (isLoading || page >= totalPages)
            return;
        isLoading = true;
        // page is incremented before the request and stays incremented if the request fails, so
        // scrolling does not request that page again.
        page++;
        RequestUtils.SharedInstance(getContext()).getChildCorps(page, status, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                isLoading = false;
                JSONObject json = parse(responseBody);
                // A detached fragment, where getActivity() is null, ignores the reply, since rows
                // need an Activity context.
                if (json == null || getActivity() == null)
                    return;
                try {
                    json = json.getJSONObject("data");
                    // count is used as the number of pages. With count 0, page 1 already reaches
                    // it and loading stops.
                    totalPages = json.getInt("count");
                    for (ContentValues values : JSONParser.convertJSONArrayToList(json.getJSONArray("data"))) {
                        ChildCorpItem item = new ChildCorpItem(getActivity(), values);
                        item.setListener(OrgCheckFragment.this);
                        itemList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so the footer state still matches the paging.
                if (page >= totalPages)
                    adapter.updateLoadState(0);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isLoading = false;
                ToastUtils.show(getContext(), "加载失败，请稍后再试");
            }
        });
    }

    /**
     * The reply as JSON when errcode is 0; otherwise errmsg is shown and null returned.
     */
    private JSONObject parse(byte[] responseBody) {
        try {
            JSONObject json = new JSONObject(new String(responseBody));
            if (json.getInt("errcode") == 0)
                return json;
            ToastUtils.show(getContext(), json.getString("errmsg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ChildCorpItem reports the row in position and the button in id: -1 left (reject / delete),
     * 1 right (pass / edit).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        final ChildCorpItem item = (ChildCorpItem) itemList.get(position);
        // The branch follows the row's own status, not this fragment's filter. Any status other
        // than 1 sends id (1 pass, -1 reject) straight to check. With status 1, id 1 opens the
        // editor and the left button asks before deleting.
        if (item.getContentValues().getAsInteger("status") != 1) {
            check(item, (int) id);
        } else if (id == 1) {
            Intent intent = new Intent(getActivity(), EditCorpActivity.class);
            intent.putExtra("info", item.getContentValues());
            startActivityForResult(intent, EDIT_CORP_CODE);
        } else {
            new AlertDialog.Builder(getActivity()).setTitle("删除确认").setMessage("确认删除该下属组织？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Type 0 makes check call deleteChildCorp instead of checkChildCorp.
                            check(item, 0);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * type 1 approves, -1 rejects, 0 deletes. An approved row stays and shows delete/edit; the
     * others are dropped.
     */
    private void check(final ChildCorpItem item, final int type) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // parse shows errmsg on a server error, and the row is left unchanged.
                if (parse(responseBody) == null)
                    return;
                // An approved row is kept with status 1, so its buttons switch to delete and edit.
                // Rejected and deleted rows are removed by identity.
                if (type == 1)
                    item.setStatus(1);
                else
                    itemList.remove(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(getContext(), "请求失败，请稍后再试");
            }
        };
        if (type == 0)
            RequestUtils.SharedInstance(getContext()).deleteChildCorp(item.getItemId(), handler);
        else
            RequestUtils.SharedInstance(getContext()).checkChildCorp(item.getItemId(), type, handler);
    }

    /**
     * A tab shown again reloads, so a child approved on the other tab appears here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // adapter is null until onCreateView has run, so a visibility change before then is
        // ignored.
        if (!hidden && adapter != null)
            reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit reloads; a cancelled edit keeps the current list and scroll
        // position.
        if (requestCode == EDIT_CORP_CODE && resultCode == Activity.RESULT_OK)
            reload();
    }
}
