package com.selravan.gxzy.main;

import android.os.Bundle;

import com.selravan.gxzy.fragments.ActivityFragment;

/**
 * The list of volunteer activities (search, refresh, paging), opened from the home tiles.
 */
public class VolunteerListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNormalHeader("志愿活动", null);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ActivityFragment.newInstance()).commit();
        }
    }
}
