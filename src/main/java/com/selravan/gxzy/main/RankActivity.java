package com.selravan.gxzy.main;

import android.os.Bundle;

import com.selravan.gxzy.R;
import com.selravan.gxzy.fragments.RankFragment;

public class RankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        setNormalHeader("排行", null);

        // The "tab" extra, 1 by default, is passed to RankFragment as its starting tab. A recreated
        // activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            RankFragment fragment = RankFragment.newInstance(getIntent().getIntExtra("tab", 1));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rank_container, fragment)
                    .show(fragment)
                    .commit();
        }

    }
}
