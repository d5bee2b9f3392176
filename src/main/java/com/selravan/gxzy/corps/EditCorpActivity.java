/*
 * Edits an organisation's avatar, name, description and contact details, then saves them through
 * RequestUtils.editCorp. init fills the form from the ContentValues passed as the info extra, and
 * uploadPath starts as the current avatar address. Choosing a new picture runs from the picker
 * result to detailPicture, which re-encodes the file in place, and then to uploadImage.
 * uploadImage sends the file and, on success, swaps uploadPath for the server's path and shows the
 * new image. doSubmit sends whatever uploadPath holds at that moment, so an upload that has not
 * finished or has failed leaves the old avatar in the request.
 */
package com.selravan.gxzy.corps;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPicActivity;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class EditCorpActivity extends BaseActivity {

    //头像图片地址
    private String uploadPath = "";

    RoundedImageView itemHead;

    EditText corpName, description, charge, chargeMobile;

    /**
     * Required: init reads it without a null check, so the launching intent must carry the info
     * extra.
     */
    private ContentValues corpInfo;

    /**
     * Matched in onActivityResult to pick out the picture picker's result.
     */
    private static final int PHOTO_REQUEST_CODE = 5;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_corp);
        ButterKnife.bind(this);
        setNormalHeader("编辑组织", null);

        init();
    }

    private void init() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中");

        corpInfo = getIntent().getParcelableExtra("info");
        // Starting from the current avatar means that a submit without a new picture sends the
        // existing one back unchanged.
        uploadPath = corpInfo.getAsString("avatar");

        // Constants.recOptions is the same display option set used after an upload below.
        Glide.with(this).load(uploadPath).apply(Constants.recOptions).into(itemHead);

        corpName.setText(corpInfo.getAsString("name"));
        description.setText(corpInfo.getAsString("desc"));
        charge.setText(corpInfo.getAsString("owner"));
        chargeMobile.setText(corpInfo.getAsString("tel"));
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.item_head:
                Intent i = new Intent(this, SelectPicActivity.class);
                i.putExtra("crop", 1);
                startActivityForResult(i, PHOTO_REQUEST_CODE);
                break;
            case R.id.edit_submit_btn:
                doSubmit();
                break;
        }
    }

    //提交
    private void doSubmit() {
        ToolsUtil.hideSoftInput(this);
        String name = corpName.getText().toString();
        String chargeName = charge.getText().toString();
        String chargeTel = chargeMobile.getText().toString();
        String desc = description.getText().toString();

        loadingDialog.show();
        // The organisation id comes from the info extra, not from any field on screen.
        RequestUtils.SharedInstance(this).editCorp(corpInfo.getAsString("id"), uploadPath,
                name, chargeName, chargeTel, desc, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Dismissed before parsing, so the dialog closes whatever the body holds.
                        loadingDialog.dismiss();
                        String result = new String(responseBody);
                        LogUtil.info(EditCorpActivity.this, result);
                        try {
                            JSONObject resp = new JSONObject(result);
                            int ret = resp.getInt("errcode");
                            if (ret == 0) {
                                ToastUtils.show(EditCorpActivity.this, "操作成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.show(EditCorpActivity.this, resp.getString("errmsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loadingDialog.dismiss();
                        ToastUtils.show(EditCorpActivity.this, "提交失败，请稍后再试");
                    }
                });
    }

    /**
     * Uploads the file at imgPath; the dialog stays up until the server answers.
     */
    private void uploadImage(final String imgPath) {
        loadingDialog.show();
        RequestUtils.SharedInstance(this).uploadImg(new File(imgPath), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String result = new String(responseBody);
                try {
                    JSONObject resp = new JSONObject(result);
                    int ret = resp.getInt("errcode");
                    if (ret != 0) {
                        loadingDialog.dismiss();
                        ToastUtils.show(EditCorpActivity.this, resp.getString("errmsg"));
                    } else {
                        // Only a zero errcode replaces uploadPath, so after any failure the
                        // previous avatar stays in place for submit.
                        uploadPath = resp.getString("path");
                        Glide.with(EditCorpActivity.this).load(uploadPath)
                                .apply(Constants.recOptions)
                                .into(itemHead);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                ToastUtils.show(EditCorpActivity.this, "修改失败");
            }
        });
    }

    //重新压缩保存图片后上传
    private void detailPicture(String imgPath) {
        Bitmap bm;
        try {
            // decodeFile returns null for a file it cannot decode; the compress call then throws,
            // and the catch below shows the failure message.
            bm = BitmapFactory.decodeFile(imgPath);
            File f = new File(imgPath);
            // Decoding must happen before this line, because opening the stream truncates the same
            // file; the picked image is then replaced by its JPEG re-encoding at quality 100.
            FileOutputStream out = new FileOutputStream(f);
            boolean compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Closed before the upload starts, so the file on disk is complete when it is read.
            out.close();
            if (compressed) {
                uploadImage(imgPath);
            } else {
                Toast.makeText(EditCorpActivity.this, "失败", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EditCorpActivity.this, "上传头像失败！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker result is ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                // The picker returns the file location in the path extra.
                String imgPath = data.getStringExtra("path");
                detailPicture(imgPath);
                break;
        }
    }
}
