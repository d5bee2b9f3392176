/*
 * Fetches one activity's details by acid and shows them as a name and a composed description text.
 * apply sends a join request when the user is logged in. Otherwise it opens BindActivity for a
 * result, and once that returns RESULT_OK, onActivityResult calls apply again so the request goes
 * out without a second tap. Server errors show errmsg in a toast.
 */
package com.selravan.gxzy.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.BindActivity;
import com.selravan.gxzy.model.UserModel;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Public detail of the activity in extra "acid"; a logged-in user can apply to join it (the
 * organiser approves). Logged out, the apply button logs in first and then applies.
 */
public class ActivityInfoActivity extends BaseActivity {
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int LOGIN_CODE = 1;
    private String acid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_info);
        setNormalHeader("活动详情", null);
        acid = getIntent().getStringExtra("acid");
        RequestUtils.SharedInstance(this).getActivityDetail(acid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (json.getInt("errcode") != 0) {
                        ToastUtils.show(ActivityInfoActivity.this, json.getString("errmsg"));
                        return;
                    }
                    // name is read with getString, so a missing name throws and nothing is filled.
                    // The other fields use optString and show as empty text when absent.
                    JSONObject data = json.getJSONObject("data");
                    ((TextView) findViewById(R.id.activity_name)).setText(data.getString("name"));
                    ((TextView) findViewById(R.id.activity_description)).setText("时间：" + data.optString("start")
                            + "--" + data.optString("end") + "\n地点：" + data.optString("address") + "\n联系人："
                            + data.optString("owner") + "(" + data.optString("tel") + ")\n\n" + data.optString("desc"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(ActivityInfoActivity.this, "请求失败，请稍后再试");
            }
        });
    }

    // activity_apply, android:onClick
    public void apply(View v) {
        // Logged-out users are sent to log in first, and the join request is repeated from
        // onActivityResult.
        if (!UserModel.sharedInstance(this).isLogin()) {
            startActivityForResult(new Intent(this, BindActivity.class), LOGIN_CODE);
            return;
        }
        RequestUtils.SharedInstance(this).applyActivity(acid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // errcode 0 means the application was accepted for review, not that the user
                    // has joined.
                    ToastUtils.show(ActivityInfoActivity.this, json.getInt("errcode") == 0 ? "报名成功，请等待审核" : json.getString("errmsg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.show(ActivityInfoActivity.this, "报名失败，请稍后再试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login returns to this screen without applying.
        if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            // The view argument is null here, which is fine because apply does not read it.
            apply(null);
        }
    }
}
