/*
 * Reuses the activity edit form inherited from EditActivityInfoActivity but submits it as a new
 * activity. onCreate only changes the header title, and btnClick intercepts the submit button
 * while passing every other button to the parent. On errcode 0 it returns RESULT_OK to the caller
 * and closes.
 */
package com.selravan.gxzy.corps;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 创建活动: the form of EditActivityInfoActivity (started without extras), submitted as a new
 * activity of the user's organisation.
 */
public class AddActivity extends EditActivityInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNormalHeader("创建活动", null);
    }

    @Override
    public void btnClick(View view) {
        // Any other button keeps the inherited handling.
        if (view.getId() != R.id.activity_submit_btn) {
            super.btnClick(view);
            return;
        }
        // The keyboard is hidden before the progress dialog appears, and the dialog is dismissed
        // in both callbacks.
        ToolsUtil.hideSoftInput(this);
        progressDialog.show();
        // Field values are sent as typed, with no checks here. The two empty strings fill
        // parameters this form has no input for, and lat and lng come from the parent form.
        RequestUtils.SharedInstance(this).addActivity(activityName.getText().toString(), startTime.getText().toString(),
                endTime.getText().toString(), number.getText().toString(), address.getText().toString(), "",
                chargeMobile.getText().toString(), charge.getText().toString(), "", description.getText().toString(),
                lat, lng, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                try {
                    JSONObject resp = new JSONObject(new String(responseBody));
                    if (resp.getInt("errcode") == 0) {
                        // RESULT_OK tells the starting screen that an activity was created. A
                        // server error keeps the form open with errmsg shown.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(AddActivity.this, resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(AddActivity.this, "请求失败，请稍后再试");
            }
        });
    }
}
