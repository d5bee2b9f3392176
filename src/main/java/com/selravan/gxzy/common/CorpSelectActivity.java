/*
 * Lets the user open the organization list, or open organization registration for a result. When
 * registration returns RESULT_OK, this screen passes RESULT_OK on to its own caller and closes.
 * joinCorp asks for an organization number in a dialog, and doJoin submits it through
 * RequestUtils.joinCorp, closing with RESULT_OK when the errcode is 0.
 */
package com.selravan.gxzy.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.mine.CorpListActivity;
import com.selravan.gxzy.mine.CorpRegisterActivity;
import com.selravan.gxzy.util.LogUtil;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;
import com.selravan.gxzy.util.ToolsUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CorpSelectActivity extends BaseActivity {
    private ProgressDialog progressDialog;
    /**
     * Request code that lets onActivityResult recognise the reply from CorpRegisterActivity.
     */
    private static final int REGISTER_CORP_CODE = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select);
        setNormalHeader("我的组织", null);
        ButterKnife.bind(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
    }

    /**
     * Receives clicks from the binding class; the view id chooses which screen opens.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.user_register:
                // corp list
                startActivity(new Intent(this, CorpListActivity.class));
                break;
            case R.id.corp_register:
                startActivityForResult(new Intent(this, CorpRegisterActivity.class), REGISTER_CORP_CODE);
                break;
        }
    }

    private void joinCorp() {
        final EditText corpSnInput = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入组织编号").setView(corpSnInput).setNegativeButton(
                "取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String corpSN = corpSnInput.getText().toString();

                        // An empty entry closes the dialog without sending a request.
                        if (!corpSN.isEmpty()) {
                            doJoin(corpSN);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Runs after show; any failure while widening is printed and the dialog keeps its default
        // width.
        try {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            DisplayMetrics d = getResources().getDisplayMetrics();
            // Spans the screen width less 10 pixels, for example 1070 on a display 1080 pixels
            // wide.
            lp.width = d.widthPixels - 10;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doJoin(String sn) {
        // The keyboard from the dialog's EditText is hidden before the progress dialog appears.
        ToolsUtil.hideSoftInput(this);
        progressDialog.show();
        RequestUtils.SharedInstance(this).joinCorp(sn, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                // Dismissed first, so the progress dialog closes whichever way the reply turns
                // out.
                progressDialog.dismiss();
                String back = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(back);
                    int errCode = jsonObject.getInt("errcode");

                    // Any nonzero errcode counts as a refusal and shows its errmsg; the screen
                    // stays open.
                    if (errCode != 0) {
                        ToastUtils.show(CorpSelectActivity.this, jsonObject.getString("errmsg"));
                    } else {
                        ToastUtils.show(CorpSelectActivity.this, "加入成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                progressDialog.dismiss();
                if (responseBody != null) {
                    String str = new String(responseBody);
                    LogUtil.info(CorpSelectActivity.this, str);
                }
                // A network failure always shows a toast here, after any body has been logged.
                ToastUtils.show(CorpSelectActivity.this, "加入失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration closes this screen; a cancelled one leaves it open.
        if (requestCode == REGISTER_CORP_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
