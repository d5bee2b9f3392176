/*
 * Shows the signed-in user's profile for editing and sends the changes to the server. init copies
 * the stored profile into the userInfo field and fills the views from it. Later edits from the
 * multi-choice dialogs and from the avatar upload are written into that same object, not only into
 * the views. editInfo then reads the name and remark from the views and everything else from
 * userInfo, posts them, and on success saves the avatar and name back to UserModel. Picking a
 * photo and changing the phone number happen in other activities, which report back through
 * onActivityResult using the two request codes.
 */
package com.selravan.gxzy.mine;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SelectPicActivity;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.Constants;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity {

    /**
     * Request code for the picture picker; onActivityResult matches it to start the
     * decode-and-upload path.
     */
    private static final int PHOTO_REQUEST_CODE = 0x05;
    /**
     * Request code for the phone-change screen; when it returns OK, the masked number is
     * refreshed.
     */
    private static final int UPDATE_MOBILE_CODE = 101;
    @BindView(R.id.edit_headimg)
    RoundedImageView headImg;
    @BindView(R.id.realname)
    TextView userName;
    @BindView(R.id.SpecialityLayout)
    LinearLayout specialityLayout;
    @BindView(R.id.ServiceTimeLayout)
    LinearLayout serviceTimeLayout;
    @BindView(R.id.ServiceTypeLayout)
    LinearLayout serviceTypeLayout;
    @BindView(R.id.remark)
    EditText remarkDesc;
    @BindView(R.id.mobile)
    TextView mobile;

    @BindView(R.id.edit_submit_btn)
    Button editSubmitBtn;

    private LoadingDialog progressDialog;
    /**
     * Checked options of the dialog that is open now. Each itemMutileSelect call rebuilds it and
     * that dialog's checkbox listener changes it, so it holds the state of only one dialog at a
     * time.
     */
    private ArrayList<String> selectedList;
    /**
     * Profile fields loaded in init. The dialogs and the avatar upload overwrite keys here and
     * editInfo sends from it, so it holds the edits that are not yet saved.
     */
    private ContentValues userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setNormalHeader("修改资料", null);
        // Binding must come after setContentView so the ids can be found, and init must come after
        // binding because it writes into the bound views.
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");

        init();
    }

    private void init(){
        userInfo = UserModel.sharedInstance(this).getUserInfo(this);
        Glide.with(this)
                .load(userInfo.getAsString("avatar"))
                .apply(Constants.recOptions)
                .into(headImg);
        userName.setText(userInfo.getAsString("name"));

        // Each of these keys holds a list joined by commas; updateSelectedList turns it into one
        // row per entry.
        updateSelectedList(specialityLayout, userInfo.getAsString("speciality"));
        updateSelectedList(serviceTimeLayout, userInfo.getAsString("serve_time"));
        updateSelectedList(serviceTypeLayout, userInfo.getAsString("user_type"));
        remarkDesc.setText(userInfo.getAsString("desc"));
        String mobileTxt = userInfo.getAsString("tel");
        // Masks the middle of the number by keeping the first three characters and everything from
        // index 7 on, so "12345678901" becomes "123****8901". substring needs the stored number to
        // have at least 7 characters.
        mobileTxt = mobileTxt.substring(0, 3) + "****" + mobileTxt.substring(7, mobileTxt.length());
        mobile.setText(mobileTxt);
    }

    /**
     * One click handler for every button that the view binding wires up; it picks the action by
     * view id. Each of the three list buttons opens a multi-choice dialog with its own fixed
     * options, the userInfo key it edits and the layout that shows the result.
     */
    public void btnClick(final View v) {
        switch (v.getId()) {
            case R.id.EditSpecialityBtn:
                itemMutileSelect("请选择特长", new String[]{"讲解", "英语", "日语", "汉语", "其他小语种", "计算机", "财会", "医疗", "导游", "文艺", "其他"}, "speciality", specialityLayout);
                break;
            case R.id.EditServiceTimeBtn:
                itemMutileSelect("请选择服务时间", new String[]{"工作日业务时间", "双休日", "节假日", "工作日及其它"}, "serve_time", serviceTimeLayout);
                break;
            case R.id.EditServiceTypeBtn:
                itemMutileSelect("请选择服务类别", new String[]{"文化教育", "社会治安", "扶贫济困", "助老助残", "慈善关爱", "文明劝导", "就业创业", "社区服务", "生态建设", "大型活动", "抢险救灾", "社会管理", "其他项目"}, "user_type", serviceTypeLayout);
                break;
            case R.id.edit_headimg:
                // The picker returns the chosen image path in the "path" extra, which
                // onActivityResult reads.
                Intent picIntent = new Intent(this, SelectPicActivity.class);
                picIntent.putExtra("crop", 0x01);
                startActivityForResult(picIntent, PHOTO_REQUEST_CODE);
                break;
            case R.id.editPasswordBtn:
                // Started without a request code, so nothing here reacts when it finishes.
                Intent intent = new Intent(this, EditPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.editPhone:
                Intent pIntent = new Intent(this, EditPhoneActivity.class);
                startActivityForResult(pIntent, UPDATE_MOBILE_CODE);
                break;
            case R.id.edit_submit_btn:
                editInfo();
                break;
        }
    }

    /**
     * Inflates one row layout and sets its text; every call makes a new view so it can be added to
     * a layout.
     */
    private View makeView(String name) {
        View itemView = View.inflate(this, R.layout.user_info_item, null);
        ((TextView)itemView.findViewById(R.id.txt)).setText(name);
        return itemView;
    }

    /**
     * Rebuilds a layout from a string joined by commas. Old rows are cleared first so repeated
     * calls do not stack them, and empty pieces are skipped: "A,,B" gives two rows, and an empty
     * string splits into one empty piece and so gives none.
     */
    private void updateSelectedList(LinearLayout layout, String selectedStr) {
        layout.removeAllViews();
        String[] selectedArray = selectedStr.split(",");
        for (int i = 0; i < selectedArray.length; i++) {
            if (!selectedArray[i].isEmpty()) {
                layout.addView(makeView(selectedArray[i]));
            }
        }
    }

    /**
     * Opens a multi-choice dialog whose first checks come from the saved value under key. Saved
     * entries are kept only if they appear in items, so with items {A,B,C} and saved "A,X" only A
     * starts checked. Confirm joins the checked entries in the order they were ticked, stores the
     * result under key in userInfo and redraws layout. Cancel changes neither. Nothing is sent to
     * the server until editInfo runs.
     */
    private void itemMutileSelect(String title, final String[] items, final String key, final LinearLayout layout){

        selectedList = new ArrayList<>();

        final boolean[] checkedItems = new boolean[items.length];
        String[] selected = userInfo.getAsString(key).split(",");
        ArrayList<String> itemList = new ArrayList<>();
        // A list copy of items, so that contains can be used for the filter below.
        for (int i = 0; i < items.length; i++)
            itemList.add(items[i]);
        for (int i = 0; i < selected.length; i++) {
            if (itemList.contains(selected[i]))
                selectedList.add(selected[i]);
        }
        // checkedItems must match items index for index, as setMultiChoiceItems expects.
        for (int i = 0; i < items.length; i++) {
            checkedItems[i] = selectedList.contains(items[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // Keeps selectedList in step with the checkboxes while the dialog is open.
                if (isChecked)
                    selectedList.add(items[which]);
                else
                    selectedList.remove(items[which]);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A comma goes only before non-empty entries after the first, so ["A","B"] becomes
                // "A,B" and no checked entries gives "".
                String selectedStr = "";
                int size = selectedList.size();
                for (int j = 0; j < size; j++) {
                    if (!selectedList.get(j).isEmpty()) {
                        if (selectedStr.isEmpty())
                            selectedStr = selectedList.get(j);
                        else
                            selectedStr += ("," + selectedList.get(j));
                    }
                }
                userInfo.put(key, selectedStr);
                updateSelectedList(layout, selectedStr);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The size is set after show, on the dialog's live window: a centred square whose side is
        // the screen width minus 10 pixels. If this step throws, the dialog keeps its default
        // size.
        try {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            lp.width = dm.widthPixels - 10;
            lp.height = dm.widthPixels - 10;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the image file. When errcode is 0, the returned "path" becomes the new avatar in
     * both the header image and userInfo, so the next submit sends it. Any other errcode shows the
     * server's message and keeps the old avatar.
     */
    private void uploadImage(String imgPath){
        RequestUtils.SharedInstance(this).uploadImg(new File(imgPath), new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                LogUtil.info(EditInfoActivity.this, response);
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getInt("errcode") != 0) {
                        ToastUtils.show(EditInfoActivity.this, json.getString("errmsg"));
                        return;
                    }

                    String avatar = json.getString("path");
                    Glide.with(EditInfoActivity.this)
                            .load(avatar)
                            .into(headImg);
                    userInfo.put("avatar", avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ToastUtils.show(EditInfoActivity.this, "修改失败");
                String response = bytes == null ? "" : new String(bytes);
                LogUtil.info(EditInfoActivity.this, response + throwable.getMessage());
            }
        } );
    }

    /**
     * Checks that the name is not empty, then shows the loading dialog and disables the submit
     * button so nothing can be sent twice while the request is pending. The errcode and transport
     * failure branches below re-enable the button; a success closes the activity instead.
     */
    private void editInfo() {
        String name = userName.getText().toString();
        String desc = remarkDesc.getText().toString();
        if (name.isEmpty()) {
            ToastUtils.show(this, "请输入姓名");
            return;
        }
        progressDialog.show();
        editSubmitBtn.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("desc", desc);
        params.put("avatar", userInfo.getAsString("avatar"));
        params.put("speciality", userInfo.getAsString("speciality"));
        // The server field is named "type" while the local key is "user_type".
        params.put("type", userInfo.getAsString("user_type"));
        params.put("serve_time", userInfo.getAsString("serve_time"));

        RequestUtils.SharedInstance(this).editInfo(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                progressDialog.dismiss();
                String response = new String(bytes);
                LogUtil.info(EditInfoActivity.this, response);
                progressDialog.dismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("errcode") != 0){
                        editSubmitBtn.setEnabled(true);
                        ToastUtils.show(EditInfoActivity.this, jsonObject.getString("errmsg"));
                        return;
                    }

                    // Only avatar and name are written back to UserModel; the other fields are
                    // only sent.
                    UserModel.sharedInstance(EditInfoActivity.this).updateUserInfo("avatar", userInfo.getAsString("avatar"));
                    UserModel.sharedInstance(EditInfoActivity.this).updateUserInfo("name", name);
                    ToastUtils.show(EditInfoActivity.this, "修改成功");
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                editSubmitBtn.setEnabled(true);
                ToastUtils.show(EditInfoActivity.this, "修改失败");
                String response = bytes == null ? "" : new String(bytes);
                LogUtil.info(EditInfoActivity.this, response + throwable.getMessage());
            }
        });
    }

    /**
     * Decodes the picked image and writes it again as JPEG at quality 100 over the same path, then
     * uploads that file only if compress reports success. If the file can't be decoded, decodeFile
     * returns null and the exception that follows reaches the catch, which shows a failure toast.
     */
    private void detailPicture(String decodePath) {
        try {
            Bitmap bm = BitmapFactory.decodeFile(decodePath);
            //创建一个文件
            File f = new File(decodePath);
            //向这个文件中写入字节流
            FileOutputStream out = new FileOutputStream(f);
            boolean ret = bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            if (ret) {
                uploadImage(decodePath);
            } else {
                Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"上传头像失败！",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK are ignored, so data is read only when the other screen reported
        // OK.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case PHOTO_REQUEST_CODE:
                detailPicture(data.getStringExtra("path"));
                break;
            case UPDATE_MOBILE_CODE:
                // Reads the number again from UserModel, where the phone screen stores the new
                // one, then masks it the same way as init.
                String mobileTxt = UserModel.sharedInstance(this).getUserInfo(this).getAsString("tel");
                mobileTxt = mobileTxt.substring(0, 3) + "****" + mobileTxt.substring(7, mobileTxt.length());
                mobile.setText(mobileTxt);
                break;
        }
    }
}
