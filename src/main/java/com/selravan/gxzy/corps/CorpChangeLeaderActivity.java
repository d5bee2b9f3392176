/*
 * Lists a corp's members page by page, filtered by the search text, and transfers the corp to the
 * one member the user checks. getData requests the next page through RequestUtils.myCorp and
 * handleData appends a CorpInfoItem for each row. Scrolling near the bottom of MyScrollView calls
 * getData again. reload resets page, totalPages, isLoading and the list, then starts from page 1.
 * The reloads counter makes replies to earlier requests ignored. The transfer button runs
 * doChangeLeader(), then confirmDialog, then doChangeLeader(mid), which posts the request and
 * broadcasts on success.
 */
package com.selravan.gxzy.corps;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.CorpInfoItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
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

/**
 * The activity is registered as each item's click listener so onItemClick can keep a single member
 * checked.
 */
public class CorpChangeLeaderActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    @BindView(R.id.progress_layout)
    ProgressLayout progressLayout;

    @BindView(R.id.rlv)
    RecyclerView rlv;

    @BindView(R.id.input_edit)
    EditText inputEdit;

    @BindView(R.id.my_scroll)
    MyScrollView myScrollView;

    private ArrayList<RecycleItemInterface> itemList;
    private RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Replaced in onCreate by the "corpid" intent extra, which is null when the extra is absent.
     */
    private String corpId = "";

    /**
     * page is the last page requested, starting from 1 after the first request. totalPages is set
     * from the reply's members.count. Its initial value of 1 lets the first getData pass the page
     * check.
     */
    private int page = 0;
    private int totalPages = 1;
    /**
     * True while a myCorp request is in flight; getData returns immediately while it is set.
     */
    private boolean isLoading = false;

    /**
     * Set to 1 only while the clear button empties the field, so the text watcher skips its own
     * reload.
     */
    private int isClear = 0;
    /**
     * Counts reloads. A reply to a request sent before the latest reload is dropped, so it cannot
     * append to the reloaded list.
     */
    private int reloads = 0;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_change_leader);
        setNormalHeader("转让组织", null);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");

        corpId = getIntent().getStringExtra("corpid");

        progressLayout.init();
        // The progress view stays visible until the first successful reply.
        progressLayout.showProgress(true);

        rlv.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, scrolling is handled by the enclosing MyScrollView, whose
        // listener drives paging here.
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<RecycleItemInterface>();
        recyclerViewAdapter = new RecyclerViewAdapter(this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);
        rlv.setAdapter(recyclerViewAdapter);

        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // load the next page when scrolled within 200px of the bottom
                if (y + myScrollView.getHeight() > myScrollView.getChildAt(0).getHeight() - 200){
                    getData();
                }
            }
        });


        // Clearing the field by hand, for example deleting the last letter of "ab", reloads the
        // unfiltered list.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // onTextChanged runs after the edit, so getText already holds the new content.
                if(inputEdit.getText().toString().isEmpty()){
                    if(isClear == 0){
                        reload();
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        getData();

    }


    public void btnClick(View view){
        switch (view.getId()){
            case R.id.input_clear:

                // setText("") calls onTextChanged synchronously. Without this flag the watcher
                // would reload and the reload below would then run a second time.
                isClear = 1;

                inputEdit.setText("");

                ToolsUtil.hideSoftInput(this);

                reload();

                // Reset after the reload so later manual clearing is handled by the watcher again.
                isClear = 0;

                break;

            case R.id.serach_btn:

                ToolsUtil.hideSoftInput(this);

                // The search keyword is read from inputEdit when getData sends the first page.
                reload();
                break;

            case R.id.btn_corp_change:

                doChangeLeader();

                break;

            default:
                break;
        }
    }

    private void reload(){
        // Raising reloads first makes callbacks of any request still in flight return without
        // touching the new list.
        reloads++;
        page = 0;
        totalPages = 1;
        // Cleared even if an older request is still pending, so the fresh first page can be sent
        // at once.
        isLoading = false;
        itemList.clear();
        recyclerViewAdapter.updateLoadState(1);

        recyclerViewAdapter.notifyDataSetChanged();

        getData();
    }

    /**
     * Skips the request while loading or once the last known page has been fetched. page is
     * incremented before the request and stepped back when it fails.
     */
    private void getData(){
        if (isLoading)
            return;

        if(page >= totalPages)
            return;

        page ++;
        isLoading = true;
        // The reload count at send time, compared in both callbacks against the current value.
        final int sentAt = reloads;

        // The current text of the search field is sent as the keyword with every page.
        String keyWords = inputEdit.getText().toString();

        RequestUtils.SharedInstance(this).myCorp(corpId,page,keyWords,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A stale reply leaves isLoading alone, since reload already reset it for
                        // the newer request.
                        if (sentAt != reloads)
                            return;

                        String result = new String(responseBody);

                        // Parse errors are printed and swallowed. isLoading is cleared afterwards
                        // anyway, so paging can continue.
                        try{
                            handleData(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        isLoading = false;


                        progressLayout.showProgress(false);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (sentAt != reloads)
                            return;
                        // Undoes the increment from getData. For example, if page 2 fails, page
                        // goes back to 1 and the next call asks for 2 again.
                        page --;
                        isLoading = false;
                        progressLayout.showError();
                    }
                });

    }

    private void handleData(String result)throws Exception{
        JSONObject jsonObject = new JSONObject(result);

        int errCode = jsonObject.getInt("errcode");

        // On a nonzero errcode the list and totalPages stay unchanged and errmsg is shown.
        if(errCode != 0){
            ToastUtils.show(this, jsonObject.getString("errmsg"));
            return;
        }

        JSONObject data = jsonObject.getJSONObject("data");

        recyclerViewAdapter.notifyDataChanged();

        JSONObject memberObj = data.getJSONObject("members");

        // count is treated as the number of pages. With count 3, after page 3 the check in getData
        // blocks further requests.
        totalPages = memberObj.getInt("count");

        // updateLoadState(0) is called once the last page has arrived.
        if(page >= memberObj.getInt("count")){
            recyclerViewAdapter.updateLoadState(0);
        }

        // Every row of members.data becomes a CorpInfoItem built with a third argument of 1, and
        // each item reports clicks to onItemClick.
        ArrayList<ContentValues> list  = JSONParser.convertJSONArrayToList(memberObj.getJSONArray("data"));

        for (int i = 0; i < list.size(); i ++){

            CorpInfoItem corpInfoItem = new CorpInfoItem(this, list.get(i), 1);
            corpInfoItem.setOnItemClickListener(this);
            itemList.add(corpInfoItem);
        }

        recyclerViewAdapter.notifyDataSetChanged();

        if(page >= totalPages){
            recyclerViewAdapter.updateLoadState(0);
        }
        recyclerViewAdapter.notifyDataSetChanged();
    }


    private void doChangeLeader(){

        String mid = "";

        // Every entry is cast to CorpInfoItem, which matches what handleData adds. If several are
        // checked, the last one in list order wins.
        for(int i = 0; i < itemList.size(); i ++){
            CorpInfoItem corpInfoItem = (CorpInfoItem)itemList.get(i);

            if(corpInfoItem.isChecked()){
                mid = corpInfoItem.getMid();
            }
        }

        // mid stays "" when no item is checked, so the request is not sent.
        if(mid.isEmpty()){
            ToastUtils.show(this, "请选择一个成员");
            return;
        }

        confirmDialog(mid);

    }

    private void confirmDialog(final String mid){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("转让确认");
        builder.setMessage("确认转让组织给该成员？此操作不能撤销。");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the positive button sends the transfer; the negative button does nothing
                // beyond the dialog closing.
                doChangeLeader(mid);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        AlertDialog dialog =builder.create();

        dialog.show();

        // Widens the dialog to the screen width minus 10 px and centers it. A failure here is
        // printed and the dialog stays as shown.
        try{
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = getResources().getDisplayMetrics().widthPixels - 10;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * On errcode 0 it broadcasts "com.selravan.gxzy.corp_change_leader" so receivers of that action
     * learn of the change, then finishes. Otherwise it shows errmsg and stays open.
     */
    private void doChangeLeader(String mid){

        // Both callbacks dismiss the loading dialog before handling the reply.
        loadingDialog.show();
        RequestUtils.SharedInstance(this).changeCorpLeader(mid,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);

                loadingDialog.dismiss();


                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int errorCode = jsonObject.getInt("errcode");

                    if (errorCode == 0) {

                        ToastUtils.show(CorpChangeLeaderActivity.this, "转让成功");
                        Intent intent = new Intent();
                        intent.setAction("com.selravan.gxzy.corp_change_leader");
                        sendBroadcast(intent);
                        finish();
                    }else{
                        ToastUtils.show(CorpChangeLeaderActivity.this, jsonObject.getString("errmsg"));
                    }

                }catch (Exception e){
                    // Parse errors are only printed; the activity stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                ToastUtils.show(CorpChangeLeaderActivity.this, "删除失败，请稍后再试");
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < itemList.size(); i++){
            CorpInfoItem corpInfoItem = (CorpInfoItem)itemList.get(i);
            if(i == position){

            }else{
                corpInfoItem.setChecked(false);
            }
        }
    }
}
