/*
 * Gives every screen that extends it one way to style the support action bar. The header
 * background is applied on creation, and each header helper swaps the bar's standard contents for
 * a custom view that fills the bar. The text-header helpers inflate a bundled layout and fill in
 * its title and back control, while the other two place a layout or view the caller supplies. Each
 * helper catches and prints any failure, so a screen without an action bar keeps its default
 * header. A device check decides whether full-screen flags should be skipped.
 */
package com.selravan.gxzy.main;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alivc.player.VcPlayerLog;
import com.selravan.gxzy.R;

public class BaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens whose theme has no action bar get null here and skip the background.
        if(getSupportActionBar() != null){
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
        }

    }

    /**
     * Shows the up arrow and removes the bar's shadow. Unlike the header helpers, this has no
     * catch around it and needs an action bar to be present.
     */
    protected void showBack(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

    }

    /**
     * 设置默认的静态标题
     * @param title
     */
    protected void setNormalHeader(String title, View.OnClickListener clickListener){

        try{
            // With no listener given, the back control closes the screen:
            // setNormalHeader("Detail", null) gives a back button that calls finish().
            if(clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
            }
            ActionBar bar = getSupportActionBar();
            // Inflating with a null root drops the root's XML layout parameters, so these explicit
            // ones make the view fill the bar, centred.
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.normal_header_layout, null);
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(title);
            View backBtn = view.findViewById(R.id.back_btn);
            backBtn.setOnClickListener(clickListener);
            bar.setCustomView(view, params);

            // setDisplayOptions replaces all display flags at once and leaves only the custom view
            // shown; the three calls after it state the same result flag by flag.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works like setNormalHeader but also shows the right-hand header area and sends its clicks to
     * the same listener. That listener must tell the two views apart by the view it is handed.
     * There is no finish() default here.
     */
    protected void setNormalHeaderWithShare(String title, View.OnClickListener clickListener){

        try{
            ActionBar bar = getSupportActionBar();
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.normal_header_layout, null);
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(title);
            View backBtn = view.findViewById(R.id.back_btn);
            backBtn.setOnClickListener(clickListener);
            view.findViewById(R.id.header_right_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.header_right_layout).setOnClickListener(clickListener);
            bar.setCustomView(view, params);

            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 直接设置标题
     * @param title
     */
    protected void setHeaderTitle(String title){


        try{
            ActionBar bar = getSupportActionBar();
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // Uses a layout that is only filled with the title, so this header has no back control
            // wired up.
            View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.actionbar_layout, null);
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(title);
            bar.setCustomView(view, params);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 该方法自定义标题样式，传入标题视图ID
     */
    protected void setHeaderTitle(int resId, View.OnClickListener clickListener) {

        try {
            ActionBar bar = getSupportActionBar();
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            // The layout is inflated without a parent, so its own root size is replaced by the
            // full-bar parameters above.
            bar.setCustomView(LayoutInflater.from(this).inflate(resId, null), params);
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 该方法自定义标题样式，传入标题视图
     */
    protected void setHeaderTitle(View view) {

        try {
            ActionBar bar = getSupportActionBar();
            bar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否为需要特殊处理、不设置全屏的机型
     */
    protected boolean isStrangePhone(){
        boolean isStrangePhone = false;
        // && binds tighter than ||, so the last two device codes match only together with their
        // named manufacturer. The first five match on the device code alone. Every comparison
        // ignores case.
        if ("mx5".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(android.os.Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(android.os.Build.DEVICE)
                || "hermes".equalsIgnoreCase(android.os.Build.DEVICE)
                || ("V4".equalsIgnoreCase(android.os.Build.DEVICE)) &&
                ("Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(android.os.Build.DEVICE)) &&
                ("Meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER))) {
            isStrangePhone = true;
        }
        // Every call logs the device code and the result at error level, whatever the outcome.
        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrangePhone);
        return isStrangePhone;
    }
}
