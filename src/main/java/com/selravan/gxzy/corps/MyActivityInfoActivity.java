/*
 * Shows the details of one activity identified by the "acid" extra, fetches them from the server,
 * and opens the edit, leader-change and pending-check screens from button clicks. onCreate binds
 * the views and calls initActivity, which sets up the user list and starts getData. The response
 * goes to handleData, which fills the text views, keeps the raw fields in activityInfo and
 * rebuilds itemList. Returning from the check screen, or from the edit screen with RESULT_OK,
 * calls getData again. showQrcode encodes "gxzy:" plus the acid with createQRCode and shows the
 * image in a dialog.
 */
package com.selravan.gxzy.corps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.items.ActivityUserItem;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.BitmapUtils;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;
import com.selravan.gxzy.views.RecycleItemInterface;
import com.selravan.gxzy.views.RecyclerViewAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 活动详情页面
 */
public class MyActivityInfoActivity extends BaseActivity {

    /**
     * These request codes let onActivityResult tell the edit screen's result from the check
     * screen's; the leader screen is started without one, so returning from it never reloads.
     */
    private static final int EDIT_REQUEST_CODE = 273;
    private static final int CHECK_REQUEST_CODE = 274;
    @BindView(R.id.progress_layout) ProgressLayout progressLayout;
    @BindView(R.id.activity_name) TextView activityName;
    @BindView(R.id.activity_time) TextView activityTime;
    @BindView(R.id.activity_address) TextView activityAddress;
    @BindView(R.id.activity_contact) TextView activityContact;
    @BindView(R.id.apply_users_number) TextView usersNumber;
    @BindView(R.id.wait_check_number) TextView waitCheckNumber;
    @BindView(R.id.activity_description) TextView activityDescription;
    @BindView(R.id.rlv) RecyclerView rlv;
    @BindView(R.id.my_scroll) MyScrollView myScrollView;
    private LoadingDialog progressDialog;
    private RecyclerViewAdapter itemAdapter;
    private ArrayList<RecycleItemInterface> itemList;
    /**
     * Read once from the launching intent; it keys the detail request, the QR content and every
     * child screen.
     */
    private String acid;
    /**
     * Stays null until the first response with errcode 0, so pressing edit before then sends a
     * null "info" extra.
     */
    private ContentValues activityInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        setNormalHeader("活动详情", null);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must come before initActivity, which uses them.
        ButterKnife.bind(this);
        initActivity();
    }

    /**
     * 初始化活动
     */
    private void initActivity() {
        // The progress view stays up until getData succeeds, or is replaced by the error view if
        // the request fails.
        progressLayout.init();
        progressLayout.showProgress(true);
        Intent intent = getIntent();
        acid = intent.getStringExtra("acid");
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
        rlv.setLayoutManager(new LinearLayoutManager(MyActivityInfoActivity.this));
        // Nested scrolling is turned off so the list moves with the enclosing scroll view instead
        // of scrolling on its own.
        rlv.setNestedScrollingEnabled(false);
        rlv.setHasFixedSize(true);
        itemList = new ArrayList<>();
        itemAdapter = new RecyclerViewAdapter(MyActivityInfoActivity.this, itemList);
        rlv.setAdapter(itemAdapter);
        getData();
    }

    /**
     * Handles clicks on the pending-check count, edit and set-leader views; any other view id
     * falls through the switch and does nothing.
     */
    public void btnClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.activity_edit:
                intent = new Intent(this, EditActivityInfoActivity.class);
                // Passes the ContentValues from the last successful load, so the edit screen
                // starts from the values now shown.
                intent.putExtra("info", activityInfo);
                intent.putExtra("acid", acid);
                startActivityForResult(intent, EDIT_REQUEST_CODE);
                break;
            case R.id.activity_set_leader:
                intent = new Intent(this, ActivityLeaderChangeActivity.class);
                intent.putExtra("acid", acid);
                startActivity(intent);
                break;
            case R.id.wait_check_number: //待审核
                intent = new Intent(MyActivityInfoActivity.this, ActivityCheckUsersActivity.class);
                intent.putExtra("acid", acid);
                startActivityForResult(intent, CHECK_REQUEST_CODE);
                break;
        }
    }

    public void showQrcode(View view) {
        View dialogView = getLayoutInflater().inflate(R.layout.qrcode_dialog_layout,null);
        ImageView qrcodeImg = dialogView.findViewById(R.id.qrcode_img);
        // For an acid of "12" the encoded text is "gxzy:12", drawn as a 600 by 600 pixel bitmap.
        Bitmap bitmap = createQRCode("gxzy:"+acid, 600);
        BitmapUtils.saveImageToGallery(bitmap, this);
        qrcodeImg.setImageBitmap(bitmap);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setView(dialogView);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        mAlertDialog.setCancelable(true);
        // The size is changed after show(); if the window or its attributes cannot be read, the
        // exception is only logged and the dialog keeps its default size.
        try {
            WindowManager.LayoutParams layoutParams = mAlertDialog.getWindow().getAttributes();
            // Nearly the full screen width: a 1080-pixel-wide screen gives a 1070-pixel dialog.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels -10;
            layoutParams.gravity = Gravity.CENTER;
            mAlertDialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the text with ZXing into a square bit matrix and copies it into a new ARGB bitmap of
     * qrSize by qrSize pixels; returns null if encoding throws WriterException.
     */
    public static Bitmap createQRCode(String content, int qrSize) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(2);
            //设置编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置容错等级
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //设置边框
            hints.put(EncodeHintType.MARGIN, 1);
            /* 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数 */
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            int width  = qrSize;
            int height = qrSize;
            //数组形式的图片数据
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set bits become opaque black and clear bits opaque white, so the one-module
                    // margin is white as well.
                    if(matrix.get(x, y)){
                        pixels[y * width + x] = 0xff000000;
                    }else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //将二维码图片的数据放入Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height,  Bitmap.Config.ARGB_8888);
            // The stride equals the width because the pixel array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs at start and again after returning from child screens; each call sends the same acid
     * and the value 1.
     */
    public void getData() {
        RequestUtils.SharedInstance(MyActivityInfoActivity.this).getMyActivityInfo(acid, 1,
                new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset before JSON parsing.
                String result = new String(responseBody);
                handleData(result);
                // Hidden after handleData whether errcode was zero or not, so on an error the
                // toast appears over the earlier or empty content.
                progressLayout.showProgress(false);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A failed request shows the error view and changes nothing else.
                progressLayout.showError();
            }
        });
    }

    /**
     * 处理活动数据
     * @param result 活动信息json数据
     */
    private void handleData(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
            // errcode 0 means success; any other value shows errmsg. A missing key or parse error
            // shows a failure message, and any views already filled stay as set.
            int errNo = json.getInt("errcode");
            if (errNo == 0 ) {
                JSONObject data = json.getJSONObject("data");
                activityInfo = JSONParser.convertJsonToContentValue(data);
                activityName.setText(data.getString("name"));
                activityAddress.setText(data.getString("address"));
                String time = data.getString("start") + "--" + data.getString("end");
                activityTime.setText(time);
                String contact = data.getString("owner") + "(" + data.getString("tel") + ")";
                activityContact.setText(contact);
                activityDescription.setText(data.getString("desc"));
                // The key is read exactly as written, "pedding_num".
                int checkNumber = data.getInt("pedding_num");
                // INVISIBLE rather than GONE keeps the label's space in the layout when nothing is
                // waiting for checking.
                if (checkNumber > 0) {
                    waitCheckNumber.setText(String.format(Locale.CHINESE, "待审核(%d)", checkNumber));
                    waitCheckNumber.setVisibility(View.VISIBLE);
                } else {
                    waitCheckNumber.setVisibility(View.INVISIBLE);
                }
                // Clearing first makes each reload replace the user rows rather than append to
                // them.
                itemList.clear();
                itemAdapter.notifyDataChanged();
                ArrayList<ContentValues> users =
                        JSONParser.convertJSONArrayToList(data.getJSONArray("users"));
                for (int i = 0; i < users.size(); i++) {
                    itemList.add(new ActivityUserItem(MyActivityInfoActivity.this,
                            users.get(i)));
                }
                itemAdapter.notifyDataChanged();
                // The count comes from the returned users array, so three entries show 报名人数(3).
                String userNumberStr = String.format(Locale.CHINESE, "报名人数(%s)",
                        users.size());
                usersNumber.setText(userNumberStr);
            } else {
                ToastUtils.show(this, json.getString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, "加载失败，请稍后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the check screen clears the list and reloads, whatever the result code;
        // the edit screen reloads only on RESULT_OK and leaves the current rows until the new
        // response replaces them.
        if (requestCode == CHECK_REQUEST_CODE) {
            itemList.clear();
            itemAdapter.notifyDataChanged();
            getData();
        } else {
            if (resultCode == Activity.RESULT_OK && requestCode == EDIT_REQUEST_CODE) {
                getData();
            }
        }
    }
}
