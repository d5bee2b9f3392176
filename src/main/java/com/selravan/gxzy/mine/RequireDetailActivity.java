/*
 * Shows one requirement and, depending on type, lets the user delete or claim it. onCreate reads
 * the extras, sets up the action button and fetches the detail into a single text view. The button
 * goes through confirm, which runs submit on "确认", and submit sends either the claim or the delete
 * request with one shared response handler. The loading dialog is shown in submit and dismissed
 * first in both outcomes.
 */
package com.selravan.gxzy.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.util.LoadingDialog;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * One requirement ("id" extra). "type" 1: the user's own, not yet taken, can be deleted; 3: the
 * user's own, taken by an organisation; 2: an organisation may claim it. A delete or claim
 * returns RESULT_OK.
 */
public class RequireDetailActivity extends BaseActivity {

    private String id;
    private int type;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_detail);
        setNormalHeader("需求详情", null);
        id = getIntent().getStringExtra("id");
        // With no "type" extra the default 3 applies, so the screen stays read-only.
        type = getIntent().getIntExtra("type", 3);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请求中");

        Button button = findViewById(R.id.require_btn);
        // Type 2 labels the button "认领"; any other value except 3, such as 1, labels it "删除" and
        // leads to a delete.
        if (type != 3) {
            button.setText(type == 2 ? "认领" : "删除");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }

        // The detail request is sent for every type, including the read-only one.
        RequestUtils.SharedInstance(this).getRequireDetail(id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // A non-zero errcode leaves the text view unchanged and shows the server's
                    // errmsg instead.
                    if (json.getInt("errcode") != 0) {
                        ToastUtils.show(RequireDetailActivity.this, json.getString("errmsg"));
                        return;
                    }
                    // optString gives "" for an absent key, so a missing field leaves its label
                    // with an empty value instead of failing the whole text.
                    JSONObject d = json.getJSONObject("data");
                    ((TextView) findViewById(R.id.require_info)).setText(String.format(
                            "%s\n\n状态：%s\n时间：%s--%s\n人数：%s\n地址：%s\n联系人：%s(%s)\n\n%s",
                            d.optString("name"), d.optString("status_txt"), d.optString("start"), d.optString("end"),
                            d.optString("num"), d.optString("address"), d.optString("owner"), d.optString("tel"),
                            d.optString("desc")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(RequireDetailActivity.this, "加载失败，请稍后再试");
            }
        });
    }

    private void confirm() {
        new AlertDialog.Builder(this).setMessage(type == 2 ? "确认认领该需求？" : "确认删除该需求？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void submit() {
        loadingDialog.show();
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dismissed before parsing, so a malformed reply still closes the dialog.
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") == 0) {
                        ToastUtils.show(RequireDetailActivity.this, type == 2 ? "认领成功" : "删除成功");
                        // RESULT_OK reaches the caller's onActivityResult, and the screen closes
                        // only when errcode is 0.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.show(RequireDetailActivity.this, json.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                ToastUtils.show(RequireDetailActivity.this, "请求失败，请稍后再试");
            }
        };
        // Type 2 claims; any other type that reaches this point deletes.
        if (type == 2)
            RequestUtils.SharedInstance(this).claimRequire(id, handler);
        else
            RequestUtils.SharedInstance(this).deleteRequire(id, handler);
    }
}
