/*
 * Hosts the five main pages in one container and switches between them from the bottom tab bar. It
 * also starts an update check, asks for base permissions and records the device location. Tab
 * views are tagged with their index so onClick can pass it to selectTab, which creates each page
 * once by tag and afterwards only hides and shows it. Location is saved as lat and lng strings,
 * and updates stop after the first successful fix. onActivityResult forwards request codes without
 * a fragment marker to every page.
 */
package com.selravan.gxzy.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SearchActivity;
import com.selravan.gxzy.fragments.HomeFragment;
import com.selravan.gxzy.fragments.KanPdFragment;
import com.selravan.gxzy.fragments.MeFragment;
import com.selravan.gxzy.fragments.NewsGroupFragment;
import com.selravan.gxzy.fragments.OnFragmentSelectedInterface;
import com.selravan.gxzy.fragments.VideoNewsFragment;
import com.selravan.gxzy.util.AppUpdateUtil;
import com.selravan.gxzy.util.PermissionUtils;
import com.selravan.gxzy.util.SPHelper;

/**
 * 主界面：首页、两个新闻页、视频和我的五个页面，点击底部标签切换。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private static final int REQUEST_BASE_PERMISSION = 0x301;
    /**
     * Order must match the children of main_tabs and the cases of createPage; the index is the tab
     * position.
     */
    private static final String[] TITLES = {"首页", "文明实践", "学习讲堂", "视频", "我的"};
    private ViewGroup tabBar;
    private Fragment current;
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            // Assumes main_tabs has at least five children. The tag is read back as an Integer in
            // onClick.
            tabBar.getChildAt(i).setTag(i);
            tabBar.getChildAt(i).setOnClickListener(this);
        }
        findViewById(R.id.main_search).setOnClickListener(this);
        selectTab(0);
        new AppUpdateUtil(this).checkUpdate();
        if (!PermissionUtils.checkBasePermission(this)) {
            PermissionUtils.requestBasePermission(this, REQUEST_BASE_PERMISSION);
        }
        // Location starts now only if permission is already granted. Otherwise
        // onRequestPermissionsResult starts it after the base request, if that request grants it.
        if (PermissionUtils.checkLocationPermission(this)) {
            startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_search) {
            startActivity(new Intent(this, SearchActivity.class));
            return;
        }
        selectTab((Integer) v.getTag());
    }

    private Fragment createPage(int index) {
        switch (index) {
            case 0: return HomeFragment.newInstance();
            // Pages are built by index, and any index past 3 gets the profile page.
            case 1: return KanPdFragment.newInstance("17");
            case 2: return NewsGroupFragment.newInstance(2);
            case 3: return VideoNewsFragment.newInstance();
            default: return MeFragment.newInstance();
        }
    }

    /** 每个页面只添加一次，之后用 show/hide 切换。 */
    public void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        // Looking a page up by its tag finds one already held by the FragmentManager, so it is not
        // added twice.
        Fragment page = fm.findFragmentByTag("page" + index);
        FragmentTransaction ft = fm.beginTransaction();
        if (page == null) {
            page = createPage(index);
            ft.add(R.id.main_container, page, "page" + index);
        }
        if (current != null && current != page) {
            ft.hide(current);
        }
        // commitNow applies the change at once, so the page is attached and shown before
        // onSelected is called below.
        ft.show(page).commitNow();
        current = page;
        for (int i = 0; i < TITLES.length; i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.tab_selected_color : R.color.tab_text_color));
        }
        setHeaderTitle(TITLES[index]);
        // Pages that implement OnFragmentSelectedInterface are told each time their tab is
        // selected, including the first time.
        if (page instanceof OnFragmentSelectedInterface) {
            ((OnFragmentSelectedInterface) page).onSelected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 页面通过 getActivity() 发起的请求码没有片段标记，要转给各个页面
        if ((requestCode >> 16) == 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BASE_PERMISSION && PermissionUtils.checkLocationPermission(this)) {
            startLocation();
        }
    }

    private void startLocation() {
        // A new client is created on each call, with this activity as its listener.
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only a fix with error code 0 is saved and stops updates; failed fixes keep the client
        // running.
        if (location.getErrorCode() == 0) {
            // Stored as strings in the HomeActivity preference file.
            SPHelper.saveSpValue(this, "HomeActivity", "lat", String.valueOf(location.getLatitude()));
            SPHelper.saveSpValue(this, "HomeActivity", "lng", String.valueOf(location.getLongitude()));
            locationClient.stopLocation();
        }
    }
}
