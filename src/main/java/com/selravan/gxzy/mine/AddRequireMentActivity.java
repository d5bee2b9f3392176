/*
 * Collects a requirement's name, start and end times, contact number, charge, description, address
 * and headcount from a form, and posts them through RequestUtils.addRequire. The time fields are
 * filled from a date picker. The location comes back from SelectPosActivity through
 * onActivityResult, which stores lat and lng in fields that doSubmit later sends. A reply whose
 * errcode is 0 returns RESULT_OK to the caller and closes the screen. Any other errcode shows
 * errmsg, and a request failure shows a fixed message.
 */
package com.selravan.gxzy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class AddRequireMentActivity extends BaseActivity {

    @BindView(R.id.require_name)
    EditText requireName;
    @BindView(R.id.require_start_time)
    EditText startTime;
    @BindView(R.id.require_end_time)
    EditText endTime;
    @BindView(R.id.require_charge_mobile)
    EditText chargeMobile;
    @BindView(R.id.require_charge)
    EditText charge;
    @BindView(R.id.require_description)
    EditText description;
    @BindView(R.id.require_address)
    EditText address;
    @BindView(R.id.require_number)
    EditText number;
    @BindView(R.id.require_pos)
    EditText requirePos;


    /**
     * Shown from submit until either callback dismisses it. It is created in onCreate, so it
     * exists before any click can reach doSubmit.
     */
    private LoadingDialog progressDialog;
    /**
     * Both coordinates stay 0 until a place is picked. They are passed to SelectPosActivity as the
     * starting position and sent unchanged on submit, so a form with no pick submits 0 and 0.
     */
    private  double lat = 0;
    private double lng=0;
    /**
     * Request code that onActivityResult checks to recognise the result from SelectPosActivity.
     */
    private static final int POS_SELECT_CODE = 0x12f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_require_ment);
        setNormalHeader("发布需求",null);
        // Binding has to follow setContentView so that the form views exist, and it has to come
        // before any handler touches the fields.
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("正在提交");
    }

    @OnClick({R.id.require_start_time, R.id.require_end_time,R.id.require_pos, R.id.require_submit_btn})
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.require_start_time:
                timePicker(startTime);
                break;
            case R.id.require_end_time:
                timePicker(endTime);
                break;
            case R.id.require_pos:
                // The current lat and lng are handed over, so reopening the picker after a choice
                // starts from the last picked point.
                Intent intent = new Intent(this,SelectPosActivity.class);
                intent.putExtra("lat",lat);
                intent.putExtra("lng",lng);
                startActivityForResult(intent,POS_SELECT_CODE);
                break;
            case R.id.require_submit_btn:
                doSubmit();
                break;
        }
    }

    /**
     * No field is checked for emptiness. Every value is read as text and sent as typed, and two of
     * the arguments are passed as empty strings.
     */
    private void doSubmit() {
        String name = requireName.getText().toString();
        String start = startTime.getText().toString();
        String end = endTime.getText().toString();
        String pos = address.getText().toString();
        String desc = description.getText().toString();
        String mobile = chargeMobile.getText().toString();
        String chargeStr = charge.getText().toString();
        String numberStr = number.getText().toString();

        // The keyboard is hidden and the dialog shown before the request starts, which keeps the
        // form covered while the request runs.
        ToolsUtil.hideSoftInput(this);
        progressDialog.show();
        RequestUtils.SharedInstance(this).addRequire(name, start, end,
                numberStr, pos, "", mobile,
                chargeStr, "", desc,lat,lng, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The bytes are decoded with the platform default charset.
                        String response = new String(responseBody);
                        progressDialog.dismiss();
                        LogUtil.info(AddRequireMentActivity.this, response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // Only errcode 0 counts as success. A missing key or a body that is
                            // not JSON throws into the catch below, which only prints the trace,
                            // so the screen stays open with the dialog already dismissed.
                            if (data.getInt("errcode") == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.show(AddRequireMentActivity.this, data.getString("errmsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The form keeps its input after a failure, so the user can submit again.
                        progressDialog.dismiss();
                        ToastUtils.show(AddRequireMentActivity.this, "发布失败，请稍后再试");
                    }
                });
    }

    private void timePicker(final EditText editText) {
        DatePickerDialog picker = new DatePickerDialog(this,0,0);
        picker.setOnDateSelectListener(new DatePickerDialog.OnDateSelect() {
            @Override
            public void onResult(int year, int month, int day, int hour, int minute, String date) {
                // Each value is zero-padded to two digits, so month 3 and minute 7 appear as 03
                // and 07. The month is written exactly as the picker reports it, and the date
                // string argument is not used.
                String s = String.format("%d-%02d-%02d %02d:%02d",year,month,day,hour,minute);
                editText.setText(s);
            }
        });
        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick for this request code is applied. A cancelled pick leaves lat, lng
        // and the address unchanged.
        if(requestCode==POS_SELECT_CODE && resultCode== RESULT_OK){
            // A missing extra falls back to 0.
            lat = data.getDoubleExtra("lat",0);
            lng = data.getDoubleExtra("lng",0);
            String pos = data.getStringExtra("address");
            address.setText(pos);
            // The marker text is set only when both coordinates are positive. A point with a zero
            // or negative latitude or longitude still updates lat, lng and the address, but leaves
            // the marker unchanged.
            if(lat>0&&lng>0){
                requirePos.setText("已选择");
            }
        }
    }
}
