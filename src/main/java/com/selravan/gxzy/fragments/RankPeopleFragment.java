/*
 * Shows one paged ranking list with pull-to-refresh and loading of more pages on scroll. getData
 * asks RequestUtils for the next page and sets isLoading until the reply arrives. handleData
 * parses the JSON, updates totalPages from the reply and appends one item per entry with a running
 * rank. A failed or unparsable page is stepped back, so the next trigger asks for it again. A
 * refresh resets paging and bumps a counter that each request captures, so replies to requests
 * sent before the refresh are ignored. getRankType and createItem are overridable, to change the
 * rank type sent and the item built.
 */
package com.selravan.gxzy.fragments;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.RankItem;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankPeopleFragment extends Fragment {
    private Unbinder unbinder;

    RecyclerView rlv;

    ProgressLayout progressLayout;

    PullRefreshLayout pullRefreshLayout;
    //页数
    private int page = 0;
    /**
     * This holds the page count from the last reply. Starting at 1 lets the first getData pass its
     * page < totalPages check while page is still 0.
     */
    private int totalPages = 1;
    /**
     * This is true from sending a request until its reply is handled, and it keeps scroll events
     * from starting overlapping requests.
     */
    private boolean isLoading = false;
    /** Counts the refreshes, so that a reply to a request sent before the last one is dropped. */
    private int refreshes = 0;
    private RecyclerViewAdapter rankAdapter;
    private ArrayList<RecycleItemInterface> rankList;
    private static final int VISIBLE_THRESHOLD = 5;

    //标记榜单排名
    private int rankNumber = 0;

    public static RankPeopleFragment newInstance() {
        RankPeopleFragment fragment = new RankPeopleFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_people, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressLayout.init();
        progressLayout.showProgress(false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        rankList = new ArrayList<>();
        // The adapter shares rankList, so handleData appends to this list and then notifies the
        // adapter.
        rankAdapter = new RecyclerViewAdapter(getActivity(), rankList);
        rankAdapter.setNeedLoadMore(true);
        rlv.setAdapter(rankAdapter);

        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never trigger loading.
                if (dy < 0) return;

                if (isLoading) return;

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Example: with 20 items loaded, 8 on screen and the first visible at position 7,
                // 20 - 8 = 12 <= 7 + 5 = 12, so the next page is requested.
                if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
                    getData();
                }
            }
        });

        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isLoading is cleared here because a reply still in flight will be dropped by the
                // refreshes check and never clear it itself. Page 0 with totalPages 1 lets getData
                // pass its guard again.
                page = 0;
                totalPages = 1;
                isLoading = false;
                refreshes++;
                rankList.clear();
                rankNumber = 0;
                rankAdapter.notifyDataSetChanged();
                // This undoes the updateLoadState(0) that handleData sets once the last page is
                // in.
                rankAdapter.updateLoadState(1);

                getData();
            }
        });

        getData();
    }

    /**
     * 获取榜单数据 根据排名
     */
    private void getData() {
        // Nothing is sent once the last reported page is loaded or while a request is still out.
        if (page >= totalPages || isLoading) {
            return;
        }

        isLoading = true;
        // page is advanced before sending, so it names the page requested, and both failure paths
        // step it back.
        page++;
        int type = getRankType();
        // The callbacks compare this captured value with refreshes to drop replies to a request
        // made before a later refresh.
        final int sentAt = refreshes;

        RequestUtils.SharedInstance(getActivity()).getRankData(page, type, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (sentAt != refreshes) return;
                String str = new String(responseBody);

                // Parse errors are only logged and the page is asked again next time. isLoading is
                // reset below either way, so paging can go on.
                try {
                    handleData(str);
                } catch (Exception e) {
                    e.printStackTrace();
                    page--;
                }

                isLoading = false;

                if (pullRefreshLayout != null) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (sentAt != refreshes) return;
                isLoading = false;
                page--;

                if (pullRefreshLayout != null) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void handleData(String str) throws Exception{
        JSONObject json = new JSONObject(str);

        // errcode 1 shows errmsg and adds no rows. page stays advanced and totalPages is left
        // unchanged.
        int err = json.getInt("errcode");
        if(err == 1) {
            ToastUtils.show(getActivity(), json.getString("errmsg"));
            return;
        }

        JSONObject data = json.getJSONObject("data");
        // data.count is taken as the total number of pages and compared with page below.
        totalPages = data.getInt("count");

        JSONArray arr = data.getJSONArray("data");

        ArrayList<ContentValues> rankVals = JSONParser.convertJSONArrayToList(arr);

        for(int i = 0; i < rankVals.size(); i++) {
            // rankNumber runs on across pages. If page 1 held 10 entries, the first entry of page
            // 2 gets rank 11.
            RecycleItemInterface rank = createItem(rankVals.get(i), ++rankNumber);
            rankList.add(rank);
        }

        // Once the last page is in, the adapter is told to leave its load-more state.
        if(page >= totalPages) {
            rankAdapter.updateLoadState(0);
        }

        rankAdapter.notifyDataSetChanged();
        progressLayout.showProgress(false);
    }

    /** 榜单类型：0 个人，1 组织 */
    protected int getRankType() {
        return 0;
    }

    /**
     * Builds one row from a parsed entry and its 1-based rank.
     */
    protected RecycleItemInterface createItem(ContentValues values, int rank) {
        return new RankItem(getContext(), values, rank);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, pullRefreshLayout is null, which is why the reply callbacks check it
        // before stopping the refresh indicator.
        unbinder.unbind();
    }
}
