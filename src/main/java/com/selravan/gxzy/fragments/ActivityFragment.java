/*
 * Builds a paged activity list with a keyword search. onCreateView binds the views, and
 * onViewCreated wires the scroll, text, refresh and click handlers before requesting page 1.
 * getData sends the current keyword with the next page number, and handleData appends the returned
 * items. reload resets the paging state and empties the list, and it runs for a search, a cleared
 * field or a pull-to-refresh. Each request records the reload count at the time it is sent, and a
 * reply is ignored if a reload has happened since. After onDestroyView the bound view fields are
 * null, so the callbacks check progressLayout before touching any view.
 */
package com.selravan.gxzy.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baoyz.widget.PullRefreshLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ActivityItem;
import com.selravan.gxzy.main.MapActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Searchable, paged list of activities with pull-to-refresh. The next page loads as the outer
 * scroll view nears its bottom.
 * Use the {@link ActivityFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ActivityFragment extends Fragment {

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;
    @BindView(R.id.rlv)
    RecyclerView rlv;
    @BindView(R.id.input_edit)
    EditText inputEdit;
    @BindView(R.id.my_scroll)
    MyScrollView myScrollView;
    @BindView(R.id.swipeRefreshLayout)
    PullRefreshLayout pullRefreshLayout;

    private RecyclerViewAdapter recyclerViewAdapter;
    private Unbinder unbinder;
    private ArrayList<RecycleItemInterface> itemList;
    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;
    /** Counts the reloads, so that a reply to a request sent before the last one is dropped. */
    private int reloads = 0;
    /**
     * Set to 1 while the clear button empties the field, so the text watcher skips its own reload
     * and only the button's reload runs.
     */
    private int isClear = 0;

    public ActivityFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ActivityFragment.
     */
    public static ActivityFragment newInstance() {
        ActivityFragment fragment = new ActivityFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout.init();
        // The progress view stays up until the first reply, whether it succeeds or fails.
        progressLayout.showProgress(true);
        rlv.setLayoutManager(new LinearLayoutManager(getContext()));
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Loads when the viewport's bottom edge comes within 200 px of the content's end.
                // Example: y 1000, view height 800, content height 1950 gives 1800 > 1750, so
                // getData runs, and its guards stop repeat requests.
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
                // Emptying the field by typing reloads the list at once. Any other edit waits for
                // the search button.
                if (inputEdit.getText().toString().isEmpty() && isClear == 0) {
                    reload();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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

    @OnClick({R.id.serach_btn, R.id.input_clear, R.id.goto_map})
    public void btnClick(View sender) {
        switch (sender.getId()) {
            case R.id.serach_btn: {
                hideSoftInput();
                reload();
                break;
            }
            case R.id.input_clear: {
                // isClear must be set before setText, because setText calls onTextChanged straight
                // away. Otherwise that call and the reload below would each reload the list.
                isClear = 1;
                inputEdit.setText("");
                hideSoftInput();
                reload();
                isClear = 0;
                break;
            }
            case R.id.goto_map: {
                Intent intent = new Intent(getActivity(), MapActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void reload() {
        page = 0;
        totalPages = 1;
        isLoading = false;
        // Raising reloads makes any pending request's reply fail its sentAt check. Clearing
        // isLoading lets the new page 1 request go out at once.
        reloads++;
        itemList.clear();
        recyclerViewAdapter.updateLoadState(1);
        recyclerViewAdapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        if (isLoading || page >= totalPages)
            return;
        page += 1;
        isLoading = true;
        // The keyword is read each time a page is requested, so later pages use whatever the field
        // holds at that moment.
        String keyWord = inputEdit.getText().toString();
        // Records which reload this request belongs to, for the checks in both callbacks.
        final int sentAt = reloads;
        RequestUtils.SharedInstance(getActivity()).getActivityData(page, keyWord, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (sentAt != reloads)
                    return;
                String response = new String(responseBody);
                try {
                    handleData(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isLoading is cleared even when parsing throws, so the next scroll can ask again.
                isLoading = false;
                // The views are gone once onDestroyView has unbound them.
                if (progressLayout == null)
                    return;
                progressLayout.showProgress(false);
                pullRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (sentAt != reloads)
                    return;
                // The page failed, so the next getData asks for it again.
                page -= 1;
                isLoading = false;
                if (progressLayout == null)
                    return;
                progressLayout.showProgress(false);
                pullRefreshLayout.setRefreshing(false);
                ToastUtils.show(getContext(), "加载失败，请稍后再试");
            }
        });
    }

    private void handleData(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        int errcode = json.getInt("errcode");
        if (errcode != 0) {
            ToastUtils.show(getContext(), json.getString("errmsg"));
        } else {
            JSONObject dataJson = json.getJSONObject("data");
            // The server's count is taken as the number of pages and is compared with page in
            // getData.
            totalPages = dataJson.getInt("count");
            ArrayList<ContentValues> list = JSONParser.convertJSONArrayToList(dataJson.getJSONArray("data"));
            for (int i=0; i<list.size(); i++) {
                ActivityItem item = new ActivityItem(getContext(), list.get(i), 0);
                itemList.add(item);
            }

            // After the last page the adapter is switched to load state 0, and reload sets it back
            // to 1.
            if (page >= totalPages)
                recyclerViewAdapter.updateLoadState(0);

            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void hideSoftInput() {
        try {
            // When no view has focus, getCurrentFocus returns null. The exception this causes is
            // caught and printed, and the keyboard is left alone.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind sets the view fields to null, which the request callbacks check before they
        // update any view.
        unbinder.unbind();
    }
}
