/*
 * Sends a feedback form (name, phone and message text) to the server in one request. It closes
 * with RESULT_OK when the reply's errcode is 0. The submit click reaches submitBtnClick through
 * the view binding, and the fields are sent as typed, with no checks for empty values or format.
 */
package com.selravan.gxzy.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    EditText realname;
    EditText mobile;
    EditText content;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setNormalHeader("反馈", null);
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
    }

    /**
     * Called from the binding's debounced click listener.
     */
    public void submitBtnClick(View v) {
        doSubmit();
    }

    /**
     * The keyboard is hidden and the dialog shown before the request, and every outcome below
     * dismisses the dialog first.
     */
    private void doSubmit() {
        ToolsUtil.hideSoftInput(this);
        String realnameTxt = realname.getText().toString();
        String mobileTxt = mobile.getText().toString();
        String contentTxt = content.getText().toString();

        progressDialog.show();
        RequestUtils.SharedInstance(this).feedback(realnameTxt, mobileTxt, contentTxt, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                String json = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(json);
                    int error = object.getInt("errcode");
                    // A nonzero errcode shows the server's errmsg and keeps the screen open, so
                    // the user can edit and send again.
                    if (error != 0) {
                        ToastUtils.show(FeedbackActivity.this, object.getString("errmsg"));
                    } else {
                        ToastUtils.show(FeedbackActivity.this, "反馈成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed, or that lacks errcode, gets the same failure
                    // toast as a network failure.
                    e.printStackTrace();
                    ToastUtils.show(FeedbackActivity.this, "反馈失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(FeedbackActivity.this, "反馈失败");
            }
        });
    }
}
