package com.selravan.gxzy.main;

import android.os.Bundle;

/**
 * The home header's map tile: the activities' map under its own title.
 */
public class SjzdMapActivity extends MapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNormalHeader("地图", null);
    }
}
