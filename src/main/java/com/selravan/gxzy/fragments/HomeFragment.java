/*
 * Shows a paged home feed in a RecyclerView: the first page adds one MainHomeFragmentItem whose
 * tile clicks come back to onClick, and every page adds one HomeActivityItem per entry of its
 * list. onViewCreated sets up the list, a scroll listener that asks for the next page near the
 * end, and pull-to-refresh, which goes through reload. getData sends one request at a time and
 * handleData turns the JSON reply into items, with page, totalPages, isLoading and reloads as the
 * state these paths share. Tiles that need a login send the user to BindActivity first and carry
 * on in onActivityResult once it returns RESULT_OK.
 */
package com.selravan.gxzy.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.ActivityNewsActivity;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.common.CorpSelectActivity;
import com.selravan.gxzy.common.SignActivity;
import com.selravan.gxzy.corps.CorpManageActivity;
import com.selravan.gxzy.items.HomeActivityItem;
import com.selravan.gxzy.items.MainHomeFragmentItem;
import com.selravan.gxzy.main.RankActivity;
import com.selravan.gxzy.main.VolunteerListActivity;
import com.selravan.gxzy.mine.CorpInfoActivity;
import com.selravan.gxzy.mine.MyRequirementActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.swipeRefreshLayout)
    PullRefreshLayout pullRefreshLayout;

    private String bqwTitle;
    private String bqwUrl;
    private String sjzdTitle;
    private String sjzdUrl;

    private Unbinder unbinder;
    /**
     * The same list object is handed to the adapter in onViewCreated; reload and handleData change
     * it here and then notify the adapter.
     */
    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter itemAdapter;
    /**
     * Number of the last page requested, counting from 1, with 0 meaning none yet; getData raises
     * it before sending and onFailure lowers it again.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first request passes the page >= totalPages check, then is overwritten by
     * the count field of each reply.
     */
    private int totalPages = 1;

    /**
     * True while a request is out, so scrolling and refresh cannot send a second one; cleared
     * after a handled reply, on failure and by reload.
     */
    private boolean isLoading = false;
    /** Counts the reloads, so that a reply to a request sent before the last one is dropped. */
    private int reloads = 0;
    /**
     * The next page is fetched once the list is within this many items of its end, as computed in
     * onScrolled.
     */
    private static final int VISIBLE_THRESHOLD = 5;
    /**
     * Each login-gated tile has its own code so onActivityResult knows which action to resume.
     */
    private static final int REQUEST_LOGIN_SCAN_CODE = 1000;
    private static final int REQUEST_LOGIN_REQUIRE_CODE = 1001;
    private static final int REQUEST_LOGIN_ORG_CODE = 1002;

    public interface OnActivityClick {
        void activityClick(int url);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Kept so onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout.init();
        // The progress view stays until handleData shows the first page or a request fails.
        progressLayout.showProgress(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        itemAdapter = new RecyclerViewAdapter(getContext(), itemList);
        itemAdapter.setNeedLoadMore(true);
        rlv.setAdapter(itemAdapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 20 items, 6 children laid out and the first visible at 9 give 20 - 6 =
                // 14 <= 9 + 5, so the next page is asked for; with the first visible at 8 it is
                // not. Only downward or zero scrolls count.
                int rangeCount = recyclerView.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                if (dy >= 0) {
                    if (!isLoading && (itemCount - rangeCount <= (pastVisiblesItems + VISIBLE_THRESHOLD))) {
                        getData();
                    }
                }
            }
        });
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        getData();
    }

    /**
     * Restarts paging from page 1. Raising reloads makes any reply still in flight be dropped, and
     * clearing isLoading lets getData send at once instead of waiting for that reply.
     */
    private void reload() {
        isLoading = false;
        reloads++;
        page = 0;
        totalPages = 1;
        itemList.clear();
        itemAdapter.updateLoadState(2);
        itemAdapter.notifyDataChanged();
        getData();
    }

    private void getData() {
        if (isLoading || page >= totalPages) {
            return;
        } else {
            // Raised before sending, so handleData sees the number of the page the reply belongs
            // to.
            page++;
            isLoading = true;
            // Example: page 3 is pending with sentAt 0, a pull-to-refresh makes reloads 1, and the
            // page 3 reply then returns early without touching the reset list.
            final int sentAt = reloads;
            RequestUtils.SharedInstance(getActivity()).getHomeData(page, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (sentAt != reloads) return;
                    String str = new String(responseBody);
                    try {
                        handleData(str);
                        isLoading = false;
                        if (pullRefreshLayout.isShown()) {
                            pullRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    if (sentAt != reloads) return;
                    // The page failed, so the next getData asks for it again.
                    page--;
                    isLoading = false;
                    // The views are gone once onDestroyView has unbound them.
                    if (progressLayout == null) return;
                    progressLayout.showProgress(false);
                    pullRefreshLayout.setRefreshing(false);
                    ToastUtils.show(getContext(), "加载失败，请稍后再试");
                }
            });
        }
    }

    /**
     * A reply with errcode 1 only shows errmsg, leaving the list, totalPages and the progress view
     * as they are. Otherwise it appends the page's items and reads list.count as the number of
     * pages: with count 3, the reply to page 3 sets the adapter's load state to 0, and from then
     * on getData returns without sending until a reload.
     */
    private void handleData(String rs) throws Exception {
        JSONObject json = new JSONObject(rs);
        if (json.getInt("errcode") == 1) {
            ToastUtils.show(getContext(), json.getString("errmsg"));
            return;
        } else {
            JSONObject data = json.getJSONObject("data");
            // The header item is added only with the first page
            if (page == 1) {
                MainHomeFragmentItem item = new MainHomeFragmentItem(getContext(), data);
                item.setOnClickListener(this);
                itemList.add(item);
            }
            JSONObject list = data.getJSONObject("list");
            totalPages = list.getInt("count");
            ArrayList<ContentValues> dataList = JSONParser.convertJSONArrayToList(list.getJSONArray("data"));
            for (int i = 0; i < dataList.size(); i++) {
                HomeActivityItem item = new HomeActivityItem(getContext(), dataList.get(i));
                itemList.add(item);
            }
            if (page >= totalPages) {
                itemAdapter.updateLoadState(0);
            }
            itemAdapter.notifyDataSetChanged();
            progressLayout.showProgress(false);
        }
    }

    private OnActivityClick listener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login, the tile that asked for it opens what it opens when logged in.
        if (requestCode == REQUEST_LOGIN_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getActivity(), SignActivity.class);
            startActivity(intent);
        } else if ((requestCode == REQUEST_LOGIN_REQUIRE_CODE || requestCode == REQUEST_LOGIN_ORG_CODE) && resultCode == Activity.RESULT_OK) {
            // A bare View carrying the tile's id makes onClick take the same branch as the
            // original tap, now that BindActivity has returned RESULT_OK.
            View tile = new View(getContext());
            tile.setId(requestCode == REQUEST_LOGIN_REQUIRE_CODE ? R.id.require_layout : R.id.org_layout);
            onClick(tile);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from the views inside the first page's item, which has this fragment as its
        // click listener, and from the View built in onActivityResult.
        switch (v.getId()) {
            case R.id.news_more:
                Intent intent = new Intent(getActivity(), ActivityNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.scan_layout:
                if (UserModel.sharedInstance(getContext()).isLogin()) {
                    startActivity(new Intent(getContext(), SignActivity.class));
                } else {
                    startActivityForResult(new Intent(getContext(), BindActivity.class), REQUEST_LOGIN_SCAN_CODE);
                }
                break;
            case R.id.require_layout:
                if (UserModel.sharedInstance(getContext()).isLogin()) {
                    startActivity(new Intent(getContext(), MyRequirementActivity.class));
                } else {
                    startActivityForResult(new Intent(getContext(), BindActivity.class), REQUEST_LOGIN_REQUIRE_CODE);
                }
                break;
            case R.id.org_layout:
                if (UserModel.sharedInstance(getContext()).isLogin()) {
                    // A logged-in user with gid above 0 opens CorpManageActivity, with userInfo
                    // passed along, when is_owner is 1, and CorpInfoActivity otherwise; with gid 0
                    // or below, CorpSelectActivity is started for a result with code 101.
                    ContentValues userInfo = UserModel.sharedInstance(getActivity()).getUserInfo(getContext());
                    if (userInfo.getAsInteger("gid") > 0) {
                        if (userInfo.containsKey("is_owner") && userInfo.getAsInteger("is_owner") == 1) {
                            Intent intent1 = new Intent(getActivity(), CorpManageActivity.class);
                            intent1.putExtra("userInfo", userInfo);
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(getActivity(), CorpInfoActivity.class));
                        }
                    } else {
                        startActivityForResult(new Intent(getActivity(), CorpSelectActivity.class), 101);
                    }
                } else {
                    startActivityForResult(new Intent(getContext(), BindActivity.class), REQUEST_LOGIN_ORG_CODE);
                }
                break;
            case R.id.activity_layout:
            case R.id.activity_time_layout:
                startActivity(new Intent(getContext(), VolunteerListActivity.class));
                break;
            // Both rank tiles open RankActivity and differ only in the tab extra.
            case R.id.user_number_layout: {
                Intent intent1 = new Intent(getContext(), RankActivity.class);
                intent1.putExtra("tab", 1);
                startActivity(intent1);
                break;
            }
            case R.id.corp_number_layout: {
                Intent intent1 = new Intent(getContext(), RankActivity.class);
                intent1.putExtra("tab", 2);
                startActivity(intent1);
                break;
            }
        }
    }

    /**
     * Stores the callback in listener.
     */
    public void setOnActivityClick(OnActivityClick onActivityClick) {
        this.listener = onActivityClick;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls progressLayout, rlv and pullRefreshLayout, which is why onFailure checks
        // progressLayout before touching views.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
