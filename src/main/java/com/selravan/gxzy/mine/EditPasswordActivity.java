/*
 * Lets the user change the password. btnClick passes the submit button to editPwd, which checks
 * the three fields in turn and stops with a toast at the first check that fails. Only when all
 * checks pass does it show the loading dialog and send the old and new passwords through
 * RequestUtils. An errcode of 0 clears the fields, reports RESULT_OK and closes the screen; any
 * other errcode or a transport failure keeps the screen open.
 */
package com.selravan.gxzy.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditPasswordActivity extends BaseActivity {
    @BindView(R.id.edit_oldpwd)
    EditText oldPwd;

    @BindView(R.id.edit_new)
    EditText newPwd;

    @BindView(R.id.edit_confirm_new)
    EditText confirmPwd;

    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        setNormalHeader("修改密码", null);
        // Binding must follow setContentView so the three input ids can be found.
        ButterKnife.bind(this);

        progressDialog = new LoadingDialog(this);
        progressDialog.setMessage("加载中");
    }

    public void btnClick(final View v) {
        switch(v.getId()) {
            case R.id.edit_submit_btn:
                editPwd();
                break;
        }
    }

    private void editPwd() {
        String oldPwdTxt = oldPwd.getText().toString();
        String newPwdTxt = newPwd.getText().toString();
        String confirmPwdTxt = confirmPwd.getText().toString();
        if(oldPwdTxt.isEmpty()) {
            ToastUtils.show(this, "请输入旧密码");
            return;
        }
        if(newPwdTxt.isEmpty()){
            ToastUtils.show(this, "请输入新密码");
            return;
        }
        // Lengths 6 through 16 pass; 5 or 17 characters are rejected.
        if(newPwdTxt.length() < 6 || newPwdTxt.length() > 16){
            ToastUtils.show(this, "请输入6-16位新密码");
            return;
        }
        // The comparison is exact, so a trailing space in only one field counts as a mismatch.
        if(!newPwdTxt.equals(confirmPwdTxt)){
            ToastUtils.show(this, "两次密码输入不一致");
            return;
        }
        progressDialog.show();
        RequestUtils.SharedInstance(this).editPwd(oldPwdTxt, newPwdTxt, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                // The dialog is dismissed before parsing, so it closes whatever the server
                // answers.
                progressDialog.dismiss();
                try{
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getInt("errcode") != 0) {
                        ToastUtils.show(EditPasswordActivity.this, jsonObject.getString("errmsg"));
                    }else {
                        ToastUtils.show(EditPasswordActivity.this, "密码修改成功");
                        // The fields are cleared before finish so no password text stays in the
                        // views.
                        oldPwd.setText("");
                        newPwd.setText("");
                        confirmPwd.setText("");
                        setResult(RESULT_OK);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                ToastUtils.show(EditPasswordActivity.this, "修改失败");
                String response = bytes == null ? "" : new String(bytes);
                LogUtil.info(EditPasswordActivity.this, response + throwable.getMessage());
            }
        });
    }
}
