/*
 * A login screen: it sends the idcard and password texts through RequestUtils.doLogin while a
 * loading dialog is shown. An errcode of 0 with a token in the data object hands that object to
 * UserModel, returns RESULT_OK and closes the screen. btnClick, wired to three views by the
 * binding class, opens password recovery, opens registration or starts the login request.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.mine.FindPwdActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class BindActivity extends BaseActivity {
    EditText idcard;
    EditText password;

    /**
     * Created once in onCreate and shown again for each login attempt.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        setNormalHeader("登录", null);
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("正在登录");
    }

    private void doLogin() {
        // The keyboard is hidden first so it does not cover the dialog or the result toast.
        ToolsUtil.hideSoftInput(this);

        progressDialog.show();

        RequestUtils.SharedInstance(this).doLogin(idcard.getText().toString(), password.getText().toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                String data = new String(responseBody);
                // Dismissed before parsing so the dialog closes even when parsing throws.
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errCode = jsonObject.getInt("errcode");

                    if (errCode == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Only a data object carrying a token counts as logged in; any other
                        // success reply gets a generic failure toast.
                        if (dataObject.has("token") && dataObject.getString("token") != null) {
                            // The whole data object is passed on as text, not only the token.
                            UserModel.sharedInstance(BindActivity.this).loginSuccess(BindActivity.this, dataObject.toString());
                            ToastUtils.show(BindActivity.this, "登录成功");
                            // RESULT_OK tells the caller that a login took place.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(BindActivity.this, "登录失败，请稍后再试");
                        }
                    } else {
                        // A nonzero errcode shows the server's own message and leaves the screen
                        // open for another try.
                        ToastUtils.show(BindActivity.this, jsonObject.getString("errmsg"));
                    }
                } catch (Exception e) {
                    // Parse errors, such as a missing errcode, are reported through MobclickAgent
                    // and leave the screen open.
                    MobclickAgent.reportError(BindActivity.this, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                progressDialog.dismiss();
                // On a network failure any body is only logged; the user sees no toast.
                if (responseBody != null) {
                    String data = new String(responseBody);
                    LogUtil.info(BindActivity.this, data);
                }
            }
        });
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.goto_register:
                startActivity(new Intent(this, LawActivity.class));
                // Registration goes through LawActivity and this screen closes, so Back does not
                // return here.
                finish();
                break;
            case R.id.dosubmit:
                doLogin();
                break;
        }
    }
}
