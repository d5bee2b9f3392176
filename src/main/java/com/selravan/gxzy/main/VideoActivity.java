package com.selravan.gxzy.main;

import android.content.Intent;
import android.os.Bundle;

import com.selravan.gxzy.fragments.VideoNewsFragment;

/**
 * Hosts the video list. The fragment starts its detail screen through this activity, so plain
 * request codes are handed on to it.
 */
public class VideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNormalHeader("视频", null);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, VideoNewsFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >> 16 == 0) {
            getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(requestCode, resultCode, data);
        }
    }
}
