/*
 * Lets the user edit an existing activity and send the changes to the server. onCreate takes the
 * activity id and a ContentValues of current values from the launching intent and pre-fills the
 * form. The fields themselves are set by the binding, so they are usable only after
 * ButterKnife.bind. The time fields open a date picker, the position field opens a picker screen
 * whose result sets lat, lng and the address text, and submit sends every field together with
 * those coordinates. The caller gets RESULT_OK only when the server answers errcode 0.
 */
package com.selravan.gxzy.corps;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.DatePickerDialog;
import com.selravan.gxzy.common.SelectPosActivity;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditActivityInfoActivity extends BaseActivity {

    EditText activityName,
            startTime,
            endTime,
            chargeMobile,
            charge,
            description,
            address,
            number;

    EditText activityPos;

    protected LoadingDialog progressDialog;

    /**
     * Request code matched in onActivityResult to pick out the position picker's result.
     */
    private static final int POS_SELECT_CODE = 303;

    private String acid;

    /**
     * Zero means no position has been chosen. The label is set only when both values are above
     * zero, and these values are sent as they stand on submit.
     */
    protected double lat = 0D, lng = 0D;

    private ContentValues acInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity_info);
        ButterKnife.bind(this);
        setNormalHeader("编辑活动", null);

        acid = getIntent().getStringExtra("acid");
        acInfo = getIntent().getParcelableExtra("info");

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("正在提交");

        // Without the info extra the form starts empty and both coordinates stay 0.
        if (acInfo != null) {
            startTime.setText(acInfo.getAsString("start2"));
            endTime.setText(acInfo.getAsString("end2"));
            activityName.setText(acInfo.getAsString("name"));
            number.setText(acInfo.getAsString("num"));
            address.setText(acInfo.getAsString("address"));
            chargeMobile.setText(acInfo.getAsString("tel"));
            charge.setText(acInfo.getAsString("owner"));
            description.setText(acInfo.getAsString("desc"));
            // Both keys must hold numeric values: getAsDouble returns null otherwise, and unboxing
            // that into the double fields throws.
            if (acInfo.containsKey("lat") && acInfo.containsKey("lng")) {
                lat = acInfo.getAsDouble("lat");
                lng = acInfo.getAsDouble("lng");
                // For example, 30.5 and 114.3 set the label; if either value is 0 or below, the
                // field keeps its layout text.
                if (lat > 0 && lng > 0) {
                    activityPos.setText("已选择");
                }
            }
        }
    }

    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.activity_start_time:
                //开始时间
                timePicker(startTime);
                break;
            case R.id.activity_end_time:
                //结束时间
                timePicker(endTime);
                break;
            case R.id.activity_pos:
                //位置选择
                Intent i = new Intent(this, SelectPosActivity.class);
                // The current coordinates go to the picker, or 0 and 0 when none have been chosen.
                i.putExtra("lat", lat);
                i.putExtra("lng", lng);
                startActivityForResult(i, POS_SELECT_CODE);
                break;
            case R.id.activity_submit_btn:
                //提交
                doSubmit();
                break;
        }
    }

    //提交编辑活动
    private void doSubmit() {
        // No field is checked here, so empty text is sent as an empty string.
        String name = activityName.getText().toString();
        String start = startTime.getText().toString();
        String end = endTime.getText().toString();
        String addr = address.getText().toString();
        String desc = description.getText().toString();
        String tel = chargeMobile.getText().toString();
        String owner = charge.getText().toString();
        String num = number.getText().toString();

        ToolsUtil.hideSoftInput(this);

        progressDialog.show();
        // Two of the arguments are always empty strings; acid is whatever the launching intent
        // passed, or null if it had no such extra.
        RequestUtils.SharedInstance(this).editActivity(acid, name, start, end, num, addr, "", tel, owner, "", desc, lat, lng, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String result = new String(responseBody);
                progressDialog.dismiss();
                LogUtil.info(EditActivityInfoActivity.this, result);
                try {
                    // errcode 0 means saved. Any other value shows errmsg and keeps the form open.
                    // A body that is not JSON shows a failure message, with the dialog already
                    // dismissed.
                    JSONObject resp = new JSONObject(result);
                    int ret = resp.getInt("errcode");
                    if (ret == 0) {
                        // setResult must come before finish for the caller to receive RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(EditActivityInfoActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(EditActivityInfoActivity.this, "请求失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(EditActivityInfoActivity.this, "请求失败，请稍后再试");
            }
        });
    }

    //时间选择
    private void timePicker(final EditText text) {
        DatePickerDialog dialog = new DatePickerDialog(this, 0, 0);
        dialog.setOnDateSelectListener(new DatePickerDialog.OnDateSelect() {
            @Override
            public void onResult(int year, int month, int day, int hour, int minute, String date) {
                // The year is printed unpadded and the other four parts are padded to two digits,
                // so month 3, day 7, hour 9 and minute 5 give -03-07 09:05 after the year.
                String s = String.format("%d-%02d-%02d %02d:%02d", year, month, day, hour, minute);
                text.setText(s);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case POS_SELECT_CODE:
                // Cancelling the picker keeps the previous coordinates and address.
                if (resultCode == RESULT_OK) {
                    // A missing extra reads as 0, which leaves the label as it was.
                    lat = data.getDoubleExtra("lat", 0);
                    lng = data.getDoubleExtra("lng", 0);
                    String addr = data.getStringExtra("address");
                    address.setText(addr);
                    if (lat > 0 && lng > 0) {
                        activityPos.setText("已选择");
                    }
                }
                break;
        }
    }
}
