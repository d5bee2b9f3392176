/*
 * Lets a user change their stored phone number in two network steps: first request an SMS code for
 * the typed number, then submit the number and the code together. btnClick routes both buttons to
 * the right step. getVerify sends a signed code request; when the reply's errcode is 0, it starts
 * a 60-step countdown in handler that keeps the code button unclickable. doSubmit posts tel and
 * captcha; on success it writes the new number into UserModel and finishes with RESULT_OK. Both
 * requests share one LoadingDialog, and every view field needs onCreate's bind to have run first.
 */
package com.selravan.gxzy.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.selravan.gxzy.util.TripleDES;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditPhoneActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and set back to null when the binding is undone.
     */
    EditText mobile;
    EditText verifyCode;
    Button getVerify;

    /**
     * One dialog is shared by both requests, and each call resets its message before showing it.
     */
    private LoadingDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        setNormalHeader("修改手机号", null);
        ButterKnife.bind(this);
        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
    }

    /**
     * Called by the binding's click listeners for both buttons, and any other id does nothing.
     * Exceptions from getVerify, such as from building the signature, are only printed here.
     */
    public void btnClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.find_getverify:
                try {
                    getVerify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.find_submit_btn:
                doSubmit();
                break;
        }
    }

    private void getVerify() throws Exception {
        ToolsUtil.hideSoftInput(this);
        String phone = mobile.getText().toString();
        if (phone.isEmpty()) {
            ToastUtils.show(this, "请输入手机号");
            return;
        }
        progressDialog.setMessage("发送中");
        progressDialog.show();
        // Whole seconds since the epoch, e.g. 1234567 ms gives "1234". The same string is fed into
        // the encrypted sign and also sent beside it.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = new String(TripleDES.encrypt(ToolsUtil.signKey, "phone=" + phone, timestamp));
        RequestUtils.SharedInstance(this).sendVerify(sign, timestamp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    int error = object.getInt("errcode");
                    // A nonzero errcode shows the server's errmsg and leaves the button clickable,
                    // so the user can try again.
                    if (error != 0) {
                        ToastUtils.show(EditPhoneActivity.this, object.getString("errmsg"));
                    } else {
                        // The button is disabled first and the countdown is then seeded with 60.
                        // handler makes the button clickable again when the count reaches 0.
                        getVerify.setClickable(false);
                        handler.sendEmptyMessage(60);
                    }

                } catch (Exception e) {
                    // Malformed JSON or a missing errcode is only printed. The dialog was already
                    // dismissed above, so the screen is not left blocked.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                ToastUtils.show(EditPhoneActivity.this, "发送失败");
            }
        });
    }

    /**
     * msg.what holds the seconds left. Each value above 1 shows "N秒" and queues N-1 one second
     * later, 1 queues 0, and 0 restores the label and clickability. Starting from 60, the button
     * stays unclickable for about 60 seconds, and the last label shown is "2秒", held for two
     * seconds because 1 does not update the text.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                handler.removeMessages(0);
                handler.removeMessages(1);
                getVerify.setText("验证码");
                getVerify.setClickable(true);
            } else {
                handler.removeMessages(1);
                if (msg.what == 1) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    getVerify.setText(msg.what + "秒");
                    handler.sendEmptyMessageDelayed(msg.what - 1, 1000);
                }
            }
        }
    };


    /**
     * Checks the phone field and then the code field for emptiness, stopping at the first toast,
     * and sends no request if either is empty.
     */
    private void doSubmit() {
        String mobileTxt = mobile.getText().toString();
        String verifyCodeValue = verifyCode.getText().toString();

        if (mobileTxt.isEmpty()) {
            ToastUtils.show(EditPhoneActivity.this, "请输入手机号");
            return;
        }
        if (verifyCodeValue.isEmpty()) {
            ToastUtils.show(EditPhoneActivity.this, "请输入短信验证码");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("tel", mobileTxt);
        params.put("captcha", verifyCodeValue);

        ToolsUtil.hideSoftInput(this);
        progressDialog.setMessage("请求中");
        progressDialog.show();


        RequestUtils.SharedInstance(this).editInfo(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                LogUtil.info(EditPhoneActivity.this, new String(responseBody));
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(json);
                    int error = object.getInt("errcode");
                    if (error != 0) {
                        ToastUtils.show(EditPhoneActivity.this, object.getString("errmsg"));
                    } else {
                        // Local user data changes only after the server returns errcode 0, and
                        // RESULT_OK then tells the caller that the change went through.
                        UserModel.sharedInstance(EditPhoneActivity.this).updateUserInfo("tel",mobileTxt);
                        ToastUtils.show(EditPhoneActivity.this, "修改成功");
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
                LogUtil.info(EditPhoneActivity.this, error.toString());
                ToastUtils.show(EditPhoneActivity.this, "修改失败");
            }
        });
    }
}
