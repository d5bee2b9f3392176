package com.selravan.gxzy.main;

import android.os.Bundle;

/**
 * The home header's map tile: a plain map centred on the stored location.
 */
public class SjzdMapActivity extends MapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNormalHeader("地图", null);
    }

    @Override
    protected void loadPage(int page) {
    }
}
