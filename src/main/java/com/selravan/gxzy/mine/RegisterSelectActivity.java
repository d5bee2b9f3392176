/*
 * Lets the user pick a registration type. Each choice opens UserRegisterActivity with a "type"
 * extra, 1 for user_register and 2 for corp_register.
 */
package com.selravan.gxzy.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.selravan.gxzy.R;
import com.selravan.gxzy.main.BaseActivity;

/**
 * 注册类型选择
 */
public class RegisterSelectActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_type);
        setNormalHeader("选择注册类型", null);
        ButterKnife.bind(this);
    }

    /**
     * finish runs after startActivity, so pressing back from the registration screen skips this
     * chooser.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.user_register: {
                Intent intent = new Intent(RegisterSelectActivity.this, UserRegisterActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.corp_register: {
                Intent intent = new Intent(RegisterSelectActivity.this, UserRegisterActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                finish();
            }
        }
    }
}
