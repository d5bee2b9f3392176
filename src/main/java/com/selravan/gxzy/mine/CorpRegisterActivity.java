/*
 * Registers a new organization at one of three levels, with a parent chosen from lists loaded from
 * the server. onCreate calls initActivity, whose getAllGroups fills cityCorpList and townCorpList
 * and defaults to level 1 with the first city entry as parent. The level buttons in btnClick
 * change level, reset pid and point corpList at the matching list. register_parent_corp opens
 * itemSelect, which stores the chosen id in pid and the index in parentCorp's tag. doSubmit sends
 * the form text plus pid to createCorp and closes the screen with RESULT_OK on success.
 */
package com.selravan.gxzy.mine;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.DatePickerDialog;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.JSONParser;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CorpRegisterActivity extends BaseActivity {

    EditText corpName;
    EditText startDate;
    EditText description;
    EditText charge;
    EditText chargeMobile;
    EditText parentCorp;
    LinearLayout parentLayout;
    /**
     * Parent id sent by doSubmit; "0" at level 0 or when the level's list is empty.
     */
    private String pid = "0";
    private LoadingDialog progressDialog;

    /**
     * corpList is whatever the parent picker currently offers; cityCorpList and townCorpList stay
     * null until getAllGroups succeeds, which the town and country buttons check.
     */
    private ArrayList<ContentValues> cityCorpList, townCorpList, corpList;
    /**
     * Holds the radio choice while the picker is open; the confirm button reads it.
     */
    private int selectedIndex = 0;//默认选中第一个

    //注册层级
    private int level = 0;//0:市级; 1:乡镇; 2:村 (默认为市级）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_register);
        // A non-zero "from" extra only changes the header title; a missing extra counts as 0.
        int from = getIntent().getIntExtra("from", 0);
        String title = from == 0 ? "组织注册" : "第二步：组织注册";
        setNormalHeader(title, null);
        ButterKnife.bind(this);
        initActivity();
    }

    private void initActivity() {
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
        getAllGroups();
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.register_level_city:
                // Clicking the level already chosen returns early, keeping the current parent
                // choice; level 0 has no parent, so the parent row is hidden.
                if (level == 0) {
                    return;
                }
                level = 0;
                pid = "0";
                parentCorp.setText("请选择上级");
                parentLayout.setVisibility(View.GONE);
                break;
            case R.id.register_level_town:
                // Town level takes city organizations as parents and defaults pid and the text to
                // the first one; the tag is cleared so the picker starts at index 0 of the new
                // list.
                if (level == 1 || cityCorpList == null) {
                    return;
                }
                level = 1;
                pid = "0";
                parentCorp.setText("请选择上级");
                parentCorp.setTag(null);
                try {
                    corpList = new ArrayList<>();
                    corpList.addAll(cityCorpList);
                    if (corpList.size() > 0) {
                        pid = corpList.get(0).getAsString("id");
                        parentCorp.setText(corpList.get(0).getAsString("name"));
                    }
                    parentLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.info(this, e.getMessage());
                }
                break;
            case R.id.register_level_country:
                // Country level does the same with town organizations as parents.
                if (level == 2 || townCorpList == null) {
                    return;
                }
                level = 2;
                pid = "0";
                parentCorp.setText("请选择上级");
                parentCorp.setTag(null);
                try {
                    corpList = new ArrayList<>();
                    corpList.addAll(townCorpList);
                    if (corpList.size() > 0) {
                        pid = corpList.get(0).getAsString("id");
                        parentCorp.setText(corpList.get(0).getAsString("name"));
                    }
                    parentLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    LogUtil.info(this, e.getMessage());
                }
                break;
            case R.id.register_start_date:
                datepicker();
                break;
            case R.id.register_submit_btn:
                doSubmit();
                break;
            case R.id.register_parent_corp:
                try {
                    // Nothing to pick before the lists are loaded or when the current list is
                    // empty.
                    if (corpList == null || corpList.size() == 0) {
                        return;
                    }
                    // Builds the picker's labels from each entry's "name", in list order, so a
                    // picked index maps back to the same entry for its "id".
                    String[] items = new String[corpList.size()];
                    for (int i = 0; i < corpList.size(); i++) {
                        items[i] = corpList.get(i).getAsString("name");
                    }
                    itemSelect("上级组织", items, parentCorp);
                } catch (Exception e) {
                    LogUtil.info(this, e.getMessage());
                }
                break;
        }
    }

    private void getAllGroups() {
        progressDialog.show();
        RequestUtils.SharedInstance(this).getAllGroups(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                String response = new String(responseBody);
                LogUtil.info(CorpRegisterActivity.this, response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("errcode") == 0) {
                        JSONArray ja = obj.getJSONArray("data");
                        // "data" is an array of arrays: index 0 holds city organizations, and the
                        // optional index 1 holds town organizations. Without index 1, townCorpList
                        // becomes empty, so the country level can be chosen but offers no parent.
                        JSONArray ca = ja.getJSONArray(0);
                        cityCorpList = JSONParser.convertJSONArrayToList(ca);
                        if (ja.length() > 1) {
                            JSONArray ta = ja.getJSONArray(1);
                            townCorpList = JSONParser.convertJSONArrayToList(ta);
                        } else {
                            townCorpList = new ArrayList<>();
                        }

                        // Starts in the same state as the town-level button: level 1, first city
                        // entry as parent, or pid "0" when there is none.
                        level = 1;
                        pid = "0";
                        parentCorp.setText("请选择上级");
                        corpList = cityCorpList;
                        if (corpList.size() > 0) {
                            pid = corpList.get(0).getAsString("id");
                            parentCorp.setText(corpList.get(0).getAsString("name"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(CorpRegisterActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    private void itemSelect(String title, String[] items, EditText setEdit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        // The tag holds the last confirmed index, or null, which preselects entry 0; level changes
        // clear it so an index from another list is not reused.
        int checkedItem = setEdit.getTag() == null ? 0 : (int) setEdit.getTag();
        // Preset so that confirming without touching a radio button keeps the preselected entry.
        selectedIndex = checkedItem;
        builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//添加确定按钮点击事件
                // Confirming copies the chosen entry's id into pid and shows its name; cancelling
                // leaves both unchanged.
                pid = corpList.get(selectedIndex).getAsString("id");
                setEdit.setText(items[selectedIndex]);
                setEdit.setTag(selectedIndex);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//添加取消按钮点击事件
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();//显示单选列表对话框
        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The width is the screen width minus 10 px, and lists of more than five items cap the
            // height at half the screen, e.g. 960 px on a 1920 px tall display.
            params.width = dm.widthPixels - 10;
            if (items.length > 5) {
                params.height = dm.heightPixels / 2;
            }
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sends the fields as typed with the current pid and no local checks; a non-zero errcode shows
     * the server's errmsg, while success returns RESULT_OK and closes the screen.
     */
    private void doSubmit() {
        ToolsUtil.hideSoftInput(this);
        String name = corpName.getText().toString();
        String date = startDate.getText().toString();
        String chargeMan = charge.getText().toString();
        String mobile = chargeMobile.getText().toString();
        String comment = description.getText().toString();
        // Both handlers dismiss the loading dialog, so it never stays up after the request ends.
        progressDialog.show();
        RequestUtils.SharedInstance(this).createCorp(name, pid, date, chargeMan, mobile, "", comment, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                String response = new String(responseBody);
                LogUtil.info(CorpRegisterActivity.this, response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("errcode") != 0) {
                        ToastUtils.show(CorpRegisterActivity.this, obj.getString("errmsg"));
                    } else {
                        ToastUtils.show(CorpRegisterActivity.this, "注册成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                // the body is null when no response was received
                String response = responseBody == null ? "" : new String(responseBody);
                LogUtil.info(CorpRegisterActivity.this, response);
                ToastUtils.show(CorpRegisterActivity.this, "注册失败");
            }
        });
    }

    private void datepicker() {
        DatePickerDialog dlg = new DatePickerDialog(this);
        dlg.setOnDateSelectListener(new DatePickerDialog.OnDateSelect() {//选择日期
            @Override
            public void onResult(int year, int month, int day, int hour, int minute, String date) {
                // Only the formatted date string is used; the numeric parts are ignored.
                startDate.setText(date);
            }
        });
        dlg.show();
    }
}
