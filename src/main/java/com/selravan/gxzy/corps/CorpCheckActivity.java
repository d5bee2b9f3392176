/*
 * Shows the pending members of a corp page by page and sends a check action for a single item.
 * getData requests the next page through getWaitCheckList, and handleData appends one
 * CorpPeddingListItem per row. The RecyclerView's scroll listener calls getData near the end of
 * the loaded list, with page, totalPages and isLoading deciding whether a request goes out. An
 * item reports a check through OnCheckClick, and doRequestCheck sends it and removes that item
 * from the list when the reply allows.
 */
package com.selravan.gxzy.corps;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.CorpPeddingListItem;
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

public class CorpCheckActivity extends BaseActivity implements CorpPeddingListItem.OnCheckClick {

    @BindView(R.id.rlv)
    RecyclerView rlv;

    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter recyclerViewAdapter;


    /**
     * The next page is fetched once the end of the loaded items is within 5 rows of the first
     * visible row.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private int page = 0;
    private int totalPages = 1;
    private boolean isLoading = false;

    private LoadingDialog progressDialog;

    private int index = 0;

    /**
     * Taken from the "corpid" intent extra and sent with every page request.
     */
    private String corpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_corp_check);

        setNormalHeader("待审核列表",null);
        ButterKnife.bind(this);

        corpId = getIntent().getStringExtra("corpid");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rlv.setLayoutManager(layoutManager);
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);


        itemList = new ArrayList<RecycleItemInterface>();
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);


        rlv.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never trigger loading.
                if (dy < 0)
                    return;

                if (isLoading)
                    return;

                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // For example, with 20 items loaded, 8 on screen and the first visible at 7:
                // 20-8=12 <= 7+5=12, so the next page is requested.
                if (totalItemCount-visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {

                    getData();
                }
            }
        });

        // getData does not use progressDialog; only doRequestCheck does, and that runs later on a
        // user action.
        getData();

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("请稍等");
    }



    /**
     * page is incremented before the request and stepped back when the request fails, so that page
     * is requested again on the next scroll.
     */
    private void getData(){

        if(isLoading)
            return;

        // page starts at 0 and totalPages at 1, so the first call always sends a request for page
        // 1.
        if(page >= totalPages)
            return;

        page ++;
        isLoading = true;

        RequestUtils.SharedInstance(this).getWaitCheckList(page,corpId,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                try{
                    // Parse errors are printed and swallowed. isLoading is still cleared below, so
                    // scrolling can trigger the next page.
                    handleData(result);
                }catch (Exception e){
                    e.printStackTrace();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // For example, if page 3 fails, page returns to 2 and the next qualifying scroll
                // asks for 3 again.
                ToastUtils.show(CorpCheckActivity.this, "加载失败，请稍后再试");
                page--;
                isLoading = false;
            }
        });
    }

    private void handleData(String result)throws Exception{

        JSONObject jsonObject = new JSONObject(result);

        int errCode = jsonObject.getInt("errcode");

        // On a nonzero errcode the list and totalPages stay as they were and errmsg is shown.
        if(errCode != 0){
            ToastUtils.show(this, jsonObject.getString("errmsg"));
            return;
        }

        jsonObject = jsonObject.getJSONObject("data");

        // count is treated as the total number of pages and is compared against page both here and
        // in getData.
        totalPages = jsonObject.getInt("count");


        ArrayList<ContentValues> contentValuesArrayList = JSONParser.convertJSONArrayToList(jsonObject.getJSONArray("data"));

        for(int i = 0; i < contentValuesArrayList.size(); i ++){
            ContentValues contentValues = contentValuesArrayList.get(i);

            CorpPeddingListItem corpPeddingListItem = new CorpPeddingListItem(CorpCheckActivity.this, contentValues);

            corpPeddingListItem.setOnCheckClickListener(this);

            itemList.add(corpPeddingListItem);

            index ++;
        }

        // After the last page, updateLoadState(0) is called and getData's page check stops further
        // requests.
        if(page >= totalPages){
            recyclerViewAdapter.updateLoadState(0);
        }

        recyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void doCheck(String mids, int type, RecycleItemInterface recycleItemInterface) {
        doRequestCheck(mids, type, recycleItemInterface);
    }


    private void doRequestCheck(String mids, int type, final RecycleItemInterface recycleItemInterface){

        progressDialog.show();
        RequestUtils.SharedInstance(this).doCheck(mids, type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int errorCode = jsonObject.getInt("errcode");

                    // Only errcode 1 counts as an error. Any other code, 0 or 2 for example,
                    // removes the item from the list.
                    if (errorCode == 1) {
                        ToastUtils.show(CorpCheckActivity.this, jsonObject.getString("errmsg"));
                    }else{
                        itemList.remove(recycleItemInterface);
                        recyclerViewAdapter.notifyDataSetChanged();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                isLoading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the dialog closes; the item stays in the list so the action can
                // be tried again.
                progressDialog.dismiss();
            }
        });
    }


}
