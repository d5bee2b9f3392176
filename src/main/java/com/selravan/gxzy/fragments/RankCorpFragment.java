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
import com.selravan.gxzy.items.RankCorpItem;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Paged organisation ranking, the counterpart of RankPeopleFragment (ranking type 1).
 */
public class RankCorpFragment extends Fragment {
    private Unbinder unbinder;
    RecyclerView rlv;
    ProgressLayout progressLayout;
    PullRefreshLayout pullRefreshLayout;
    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;
    private RecyclerViewAdapter rankAdapter;
    private ArrayList<RecycleItemInterface> rankList = new ArrayList<>();
    private int rankNumber = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        rankAdapter = new RecyclerViewAdapter(getActivity(), rankList);
        rankAdapter.setNeedLoadMore(true);
        rlv.setAdapter(rankAdapter);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy >= 0 && !isLoading && layoutManager.getItemCount() - recyclerView.getChildCount()
                        <= layoutManager.findFirstVisibleItemPosition() + 5) {
                    getData();
                }
            }
        });
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                totalPages = 1;
                isLoading = false;
                rankList.clear();
                rankNumber = 0;
                rankAdapter.notifyDataSetChanged();
                rankAdapter.updateLoadState(1);
                getData();
            }
        });
        getData();
    }

    private void getData() {
        if (page >= totalPages || isLoading) {
            return;
        }
        isLoading = true;
        page++;
        RequestUtils.SharedInstance(getActivity()).getRankData(page, 1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    handleData(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loaded();
            }
        });
    }

    private void loaded() {
        isLoading = false;
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(false);
        }
    }

    private void handleData(String str) throws Exception {
        JSONObject json = new JSONObject(str);
        if (json.getInt("errcode") == 1) {
            ToastUtils.show(getActivity(), json.getString("errmsg"));
            return;
        }
        JSONObject data = json.getJSONObject("data");
        totalPages = data.getInt("count");
        for (ContentValues v : JSONParser.convertJSONArrayToList(data.getJSONArray("data"))) {
            rankList.add(new RankCorpItem(getContext(), v, ++rankNumber));
        }
        if (page >= totalPages) {
            rankAdapter.updateLoadState(0);
        }
        rankAdapter.notifyDataSetChanged();
        progressLayout.showProgress(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
