/*
 * Shows the user's organization: a header with the organization's avatar, name, hours, activity
 * count, owner and pending-review count, followed by a member list that loads one page at a time.
 * getData requests the next page and guards against overlapping requests. handleData parses each
 * response, fills the header only for page 1, and appends members to itemList. From there the user
 * can select members and delete them (btnClick → showConfirm → doDelete), change the leader, or,
 * as owner, replace the avatar (changeAvatar → onActivityResult → detailPicture → uploadImage →
 * updateAvatar). A broadcast telling the activity the leader changed closes it, and onResume
 * reloads page 1 when reviews are pending.
 */
package com.selravan.gxzy.corps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPicActivity;
import com.selravan.gxzy.items.CorpInfoItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.StringUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class MyCorpInfoActivity extends BaseActivity {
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
    @BindView(R.id.wait_check_number)
    TextView waitCheckNumber;

    @BindView(R.id.corp_people_number)
    TextView corpPeopleNumber;
    @BindView(R.id.owner_time)
    TextView ownerTime;
    @BindView(R.id.btn_checkeall)
    CheckBox radioButton;
    @BindView(R.id.my_scroll)
    MyScrollView myScrollView;

    /**
     * Adapter over itemList; both are built in onCreate and shared by every load, delete and
     * reload path.
     */
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Shown during delete and avatar upload, and dismissed on each outcome of those requests.
     */
    private LoadingDialog progressDialog;

    /**
     * Holds only CorpInfoItem instances, which btnClick and doDelete rely on when they cast.
     */
    private ArrayList<RecycleItemInterface> itemList;

    /**
     * Number of the last page requested: 0 before any load, 1 after the first. It is compared
     * against totalPages to stop paging.
     */
    private int page = 0;
    /**
     * Starts at 1 so the first getData call is allowed to request page 1; handleData then replaces
     * it with the server's members count.
     */
    private int totalPages = 1;
    /**
     * True while a getData request is in flight, so repeated scroll events do not fire duplicate
     * requests.
     */
    private boolean isLoading = false;
    /**
     * Empty for the first request; handleData fills it from the page-1 response, and later calls
     * (delete, change leader, avatar update) send it.
     */
    private String corpId = "";
    /**
     * Pending review count from page 1. It stays 0 until that page arrives, so the first onResume
     * after onCreate does not reload.
     */
    private int peddingNum = 0;
    /**
     * 1 marks the current user as owner; it gates the pending-review label and avatar changes.
     */
    private int isOwner = 0;

    /**
     * Replaced by the parsed data object of every successful page; doDelete reads and updates its
     * "num" entry.
     */
    private ContentValues corpInfo;

    private ChangeLeaderReceiver changeLeaderReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_corp_info);
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();

        setNormalHeader("我的组织", null);

        progressLayout.init();
        progressLayout.showProgress(true);

        rlv.setLayoutManager(new LinearLayoutManager(this));
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);

        itemList = new ArrayList<>();
        recyclerViewAdapter = new RecyclerViewAdapter(MyCorpInfoActivity.this, itemList);
        recyclerViewAdapter.setNeedLoadMore(true);

        rlv.setAdapter(recyclerViewAdapter);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");

        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Loads more when the visible bottom comes within 200 px of the content end, e.g.
                // content 2000, view 800, y 1001 gives 1801 > 1800, so getData runs.
                if (y + myScrollView.getHeight() > myScrollView.getChildAt(0).getHeight() - 200) {
                    getData();
                }
            }
        });

        changeLeaderReceiver = new ChangeLeaderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selravan.gxzy.corp_change_leader");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(changeLeaderReceiver, intentFilter);

        getData();
    }

    /**
     * Requests page+1 only when no request is running and the last page has not been reached. On
     * failure it rolls page back so the same page is requested again.
     */
    private void getData() {
        if (!this.isLoading) {
            if (this.page >= this.totalPages)
                return;

            // Incremented before the request so handleData sees the page number that was
            // requested, e.g. 1 on the first load.
            this.page ++;
            this.isLoading = true;

            RequestUtils.SharedInstance(MyCorpInfoActivity.this).myCorp(corpId, this.page, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    String result = new String(bytes);
                    handleData(result);

                    progressLayout.showProgress(false);
                    isLoading = false;
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ToastUtils.show(MyCorpInfoActivity.this, "加载失败，请稍后再试");
                    // The page is asked again on the next scroll.
                    page--;
                    progressLayout.showProgress(false);
                    isLoading = false;
                }
            });
        }
    }


    /**
     * Opens the review screen for this organization; bound to the pending-review label.
     */
    public void checkClick(View v) {
        Intent intent = new Intent(this, CorpCheckActivity.class);
        intent.putExtra("corpid", corpId);
        startActivity(intent);
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_checkeall:
                // Copies the check-all box's state, read after the click toggled it, onto every
                // loaded member.
                for (int i = 0; i < itemList.size(); i++) {
                    CorpInfoItem infoItem = (CorpInfoItem) itemList.get(i);
                    infoItem.setChecked(radioButton.isChecked());
                }
                break;
            case R.id.btn_change_leader:
                Intent intent = new Intent(this, CorpChangeLeaderActivity.class);
                intent.putExtra("corpid", corpId);
                startActivity(intent);
                break;
            case R.id.btn_delete:
                ArrayList<RecycleItemInterface> tempList = new ArrayList<>(itemList);
                ArrayList<String> ids = new ArrayList<>();
                // Collects ids of checked members; the ids are then joined with commas, e.g.
                // "12,15", for a single delete request.
                for (int i = 0; i < itemList.size(); i++) {
                    CorpInfoItem infoItem = (CorpInfoItem) itemList.get(i);
                    if (infoItem.isChecked()) {
                        ids.add(infoItem.getId());
                    }
                }

                if (ids.size() <= 0) {
                    ToastUtils.show(MyCorpInfoActivity.this, "请选择成员");
                    return;
                }

                showConfirm(StringUtils.join(ids, ","));
                break;
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the delete, and the negative button
     * just closes the dialog.
     */
    private void showConfirm(String ids) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除所选择的组织成员？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doDelete(ids);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Window attributes are changed after show(); any exception here is printed and the dialog
        // stays as it is.
        try {
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;

            alertDialog.getWindow().setAttributes(layoutParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the comma-joined ids. On errcode 0 it removes the checked items locally instead of
     * reloading.
     */
    private void doDelete(String ids) {
        progressDialog.show();
        RequestUtils.SharedInstance(MyCorpInfoActivity.this).deleteCorpUsers(ids, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);

                progressDialog.dismiss();

                try {
                    JSONObject json = new JSONObject(result);
                    int errcode = json.getInt("errcode");
                    if (errcode != 0) {
                        String errmsg = json.getString("errmsg");
                        ToastUtils.show(MyCorpInfoActivity.this, errmsg);
                    }
                    else {
                        int num = corpInfo.getAsInteger("num");
                        // Removes from a copy while iterating the original list, then swaps the
                        // copy's contents back in so itemList keeps the same instance the adapter
                        // holds.
                        ArrayList<RecycleItemInterface> tempList = new ArrayList<>(itemList);
                        for (int index = 0; index < itemList.size(); index++) {
                            CorpInfoItem infoItem = (CorpInfoItem)itemList.get(index);
                            if (infoItem.isChecked()) {
                                tempList.remove(infoItem);
                                // Member count drops once per removed row, e.g. num 10 with 3
                                // checked becomes 7, shown as "组织成员(7)" and stored back into
                                // corpInfo.
                                num -= 1;
                            }
                        }

                        itemList.clear();
                        itemList.addAll(tempList);
                        recyclerViewAdapter.notifyDataChanged();
                        corpPeopleNumber.setText(String.format(Locale.CHINESE, "组织成员(%d)", num));
                        corpInfo.put("num", num);
                    }
                }
                catch (Exception e) {
                    ToastUtils.show(MyCorpInfoActivity.this, "操作失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(MyCorpInfoActivity.this, "操作失败，请稍后再试");
            }
        });
    }

    /**
     * Parses one page response. A nonzero errcode shows errmsg; otherwise the header is filled
     * only on page 1 and the members are appended. A parse exception is printed and leaves the
     * list as it was.
     */
    private void handleData(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errcode = json.getInt("errcode");
            if (errcode != 0) {
                String errmsg = json.getString("errmsg");
                ToastUtils.show(this, errmsg);
            }
            else {
                JSONObject datas = json.getJSONObject("data");
                this.corpInfo = JSONParser.convertJsonToContentValue(datas);

                // Header fields come from page 1 only, both on the first load and on the
                // doCheckPedding reload.
                if (this.page == 1) {
                    this.corpId = datas.getString("id");
                    String avatar = datas.getString("avatar");
                    Glide.with(MyCorpInfoActivity.this).load(avatar).apply(Constants.recOptions).into(itemHead);

                    String name = datas.getString("name");
                    int status = datas.getInt("status");
                    // Status 0 appends "(审核中)" to the name.
                    if (status == 0) {
                        name += "(审核中)";
                    }

                    itemName.setText(name);

                    String time = datas.getString("time") + "小时";
                    String actNum = "已活动" + datas.getString("act_num") + "次";

                    itemTime.setText(time);
                    itemNumber.setText(actNum);

                    corpPeopleNumber.setText(String.format("组织成员(%s)", datas.getString("num")));
                    chargeName.setText(datas.getString("owner"));
                    ownerTime.setText(datas.getString("owner_time") + "小时");

                    this.peddingNum = datas.getInt("pedding_num");
                    this.isOwner = datas.getInt("is_owner");
                    // The pending count is shown only to the owner and only when it is positive;
                    // otherwise the label is hidden but keeps its space (INVISIBLE).
                    if (peddingNum > 0 && isOwner == 1) {
                        waitCheckNumber.setText(String.format("待审核(%s)", peddingNum));
                        waitCheckNumber.setVisibility(View.VISIBLE);
                    }
                    else {
                        waitCheckNumber.setVisibility(View.INVISIBLE);
                    }

                    String ownerAvatar = datas.getString("owner_avatar");
                    Glide.with(MyCorpInfoActivity.this).load(ownerAvatar).apply(Constants.recOptions).into(chargeHead);
                }

                recyclerViewAdapter.notifyDataChanged();

                JSONObject members = datas.getJSONObject("members");
                // members.count is compared with page as the total page count, e.g. count 3 means
                // loading stops after page 3.
                this.totalPages = members.getInt("count");
                if (this.page >= this.totalPages) {
                    // last page reached
                    recyclerViewAdapter.updateLoadState(0);
                }

                ArrayList<ContentValues> data = JSONParser.convertJSONArrayToList(members.getJSONArray("data"));
                for (int i = 0; i < data.size(); i++) {
                    // Each member row is wrapped as a CorpInfoItem, the only type itemList holds.
                    CorpInfoItem infoItem = new CorpInfoItem(this, data.get(i), 1);
                    itemList.add(infoItem);
                }

                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        doCheckPedding();
    }

    /**
     * Reloads page 1 into an emptied list when reviews are pending; later pages load again on
     * scrolling.
     */
    public void doCheckPedding() {
        if (peddingNum > 0) {
            if (corpId != null) {
                RequestUtils.SharedInstance(MyCorpInfoActivity.this).myCorp(corpId, 1, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String result = new String(bytes);
                        if (itemList != null && recyclerViewAdapter != null) {
                            // The reset happens only after the response arrives, so the current
                            // list stays on screen while the request runs.
                            page = 1;
                            recyclerViewAdapter.updateLoadState(1);
                            itemList.clear();
                            recyclerViewAdapter.notifyDataChanged();
                        }

                        // With page set to 1, handleData refreshes the header and fills the
                        // emptied list with the first page.
                        handleData(result);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // the body is null when no response was received
                        String result = bytes == null ? "" : new String(bytes);
                    }
                });
            }
        }
    }

    private static final int PHOTO_REQUEST_CODE = 5;
    private static final int PHOTO_REQUEST_CUT = 7;
    /**
     * Only the owner can pick a new avatar; crop=1 is passed to the picker, and its result returns
     * through onActivityResult with PHOTO_REQUEST_CODE.
     */
    public void changeAvatar(View v) {
        if (isOwner == 1) {
            Intent intent = new Intent(this, SelectPicActivity.class);
            intent.putExtra("crop", 1);
            startActivityForResult(intent, PHOTO_REQUEST_CODE);
        }
    }

    /**
     * Uploads the picked file. On errcode 0 the returned server path goes to updateAvatar, which
     * leaves the progress dialog open until it finishes; every other outcome dismisses the dialog
     * here.
     */
    private void uploadImage(String path) {
        progressDialog.show();
        RequestUtils.SharedInstance(MyCorpInfoActivity.this).uploadImg(new File(path), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                LogUtil.info(MyCorpInfoActivity.this, result);

                try {
                    JSONObject json = new JSONObject(result);
                    int errcode = json.getInt("errcode");
                    if (errcode != 0) {
                        progressDialog.dismiss();
                        String errmsg = json.getString("errmsg");
                        ToastUtils.show(MyCorpInfoActivity.this, errmsg);
                    }
                    else {
                        String path = json.getString("path");
                        updateAvatar(path);
                    }
                }
                catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(MyCorpInfoActivity.this, "修改失败");
            }
        });
    }

    /**
     * Saves the uploaded path as the organization avatar and, on success, loads that path into the
     * header image.
     */
    private void updateAvatar(final String path) {
        RequestUtils.SharedInstance(MyCorpInfoActivity.this).updateGroupAvatar(corpId, path, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String result = new String(bytes);
                progressDialog.dismiss();

                try {
                    JSONObject json = new JSONObject(result);
                    int errcode = json.getInt("errcode");
                    if (errcode != 0) {
                        String errmsg = json.getString("errmsg");
                        ToastUtils.show(MyCorpInfoActivity.this, errmsg);
                    }
                    else {
                        Glide.with(MyCorpInfoActivity.this).load(path).into(itemHead);

                        ToastUtils.show(MyCorpInfoActivity.this, "修改成功");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(MyCorpInfoActivity.this, "修改失败");
            }
        });
    }

    /**
     * Re-encodes the picked image in place as JPEG at quality 100, then uploads it.
     */
    private void detailPicture(final String path) {
        try {
            // The file is decoded before the output stream opens, because opening the stream
            // truncates the same file. An undecodable file leaves bm null, and compress then
            // throws into the catch.
            Bitmap bm = BitmapFactory.decodeFile(path);
            File file = new File(path);
            FileOutputStream outStream = new FileOutputStream(file);

            boolean ret = bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();

            if (!ret) {
                Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
                return;
            }

            uploadImage(path);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "上传头像失败！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancel, returns before data is read.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                // The picker returns the image's file path in the "path" extra.
                detailPicture(data.getStringExtra("path"));
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(changeLeaderReceiver);
    }

    /**
     * Closes the activity when the leader-change broadcast arrives.
     */
    protected class ChangeLeaderReceiver extends BroadcastReceiver {
        public ChangeLeaderReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MyCorpInfoActivity.this.finish();
        }
    }
}
