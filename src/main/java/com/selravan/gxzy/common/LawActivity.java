/*
 * Shows the activity_law layout under a "注册协议" header. agree() opens RegisterSelectActivity and
 * finishes, so Back from there skips the terms screen.
 */
package com.selravan.gxzy.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;
import com.selravan.gxzy.mine.RegisterSelectActivity;

/**
 * Registration terms; agreeing (law_agree, android:onClick) continues to the registration type choice.
 */
public class LawActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        setNormalHeader("注册协议", null);
    }

    public void agree(View v) {
        startActivity(new Intent(this, RegisterSelectActivity.class));
        finish();
    }
}
