/*
 * Presents the organisation management menu, where each tapped entry opens another screen: either
 * a native activity or, for subordinate activities, a web page built from the request base URL.
 * ButterKnife.bind attaches the click listeners that route taps to btnClick by view id. A
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, so those two calls
 * must stay paired on the same instance.
 */
package com.selravan.gxzy.corps;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.mine.MyActivity;
import com.selravan.gxzy.util.RequestUtils;
import com.selravan.gxzy.util.ToolsUtil;

/**
 * Organisation management menu. It finishes itself when a broadcast with action
 * "com.selravan.gxzy.corp_change_leader" arrives.
 */
public class CorpManageActivity extends BaseActivity {

    private ChangeLeaderReceiver changeLeaderReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNormalHeader("组织管理", null);
        setContentView(R.layout.activity_corp_manage);
        ButterKnife.bind(this);

        ContentValues corpInfo = getIntent().getParcelableExtra("userInfo");

        // The receiver stays registered for the whole life of the screen, not just while it is
        // visible, so the menu can close even while a screen opened from it is on top.
        changeLeaderReceiver = new ChangeLeaderReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selravan.gxzy.corp_change_leader");
        registerReceiver(changeLeaderReceiver, filter);
    }

    /**
     * Called by the click listeners that the binding attaches; an id with no case here does
     * nothing.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.corp_info:
                //组织信息
                startActivity(new Intent(this, MyCorpInfoActivity.class));
                break;
            case R.id.corp_childs:
                //子组织
                startActivity(new Intent(this, ChildOrgActivity.class));
                break;
            case R.id.activity_check:
                //下属组织活动
                ToolsUtil.startWebActivity(this, "下属组织活动", RequestUtils.getBaseUrl() + "/portal/subordinateActivity", 0);
                break;
            case R.id.activity_add:
                //创建活动
                startActivity(new Intent(this, AddActivity.class));
                break;
            case R.id.activity_mine:
                //我的活动
                startActivity(new Intent(this, MyActivity.class));
                break;
            case R.id.require_layout:
                //申请列表
                startActivity(new Intent(this, RequireListActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Must run exactly once per registration, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(changeLeaderReceiver);
    }

    protected class ChangeLeaderReceiver extends BroadcastReceiver {

        public ChangeLeaderReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishing leads to onDestroy, which unregisters this receiver.
            CorpManageActivity.this.finish();
        }
    }
}
