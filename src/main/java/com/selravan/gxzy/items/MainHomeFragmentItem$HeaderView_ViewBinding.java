/*
 * Connects a MainHomeFragmentItem.HeaderView holder to the thirteen views of its layout. These are
 * three count labels, the banner container with its pager and indicator, four RelativeLayout
 * entries and three LinearLayout blocks. The constructor looks each up by id in source and casts
 * it; unbind nulls every field and refuses a second call.
 */
package com.selravan.gxzy.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.viewpagerindicator.CirclePageIndicator;

public class MainHomeFragmentItem$HeaderView_ViewBinding implements Unbinder {
  private MainHomeFragmentItem.HeaderView target;

  @UiThread
  public MainHomeFragmentItem$HeaderView_ViewBinding(MainHomeFragmentItem.HeaderView target,
      View source) {
    this.target = target;

    // Every lookup is required. A layout lacking any of these ids, or holding a view of another
    // type there, makes construction throw with the quoted field in the message.
    target.corpNumber = Utils.findRequiredViewAsType(source, R.id.corp_number, "field 'corpNumber'", TextView.class);
    target.peopleNumber = Utils.findRequiredViewAsType(source, R.id.people_number, "field 'peopleNumber'", TextView.class);
    target.activityTime = Utils.findRequiredViewAsType(source, R.id.activity_time, "field 'activityTime'", TextView.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", RelativeLayout.class);
    target.autoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.autoSrcollViewPager, "field 'autoScrollViewPager'", AutoScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activityLayout'", RelativeLayout.class);
    target.scanLayout = Utils.findRequiredViewAsType(source, R.id.scan_layout, "field 'scanLayout'", RelativeLayout.class);
    target.requireLayout = Utils.findRequiredViewAsType(source, R.id.require_layout, "field 'requireLayout'", RelativeLayout.class);
    target.orgLayout = Utils.findRequiredViewAsType(source, R.id.org_layout, "field 'orgLayout'", RelativeLayout.class);
    // These three LinearLayout blocks are the clickable areas MainHomeFragmentItem registers for
    // the counts, while the TextViews above only receive text.
    target.corpNumberLayout = Utils.findRequiredViewAsType(source, R.id.corp_number_layout, "field 'corpNumberLayout'", LinearLayout.class);
    target.userNumberLayout = Utils.findRequiredViewAsType(source, R.id.user_number_layout, "field 'userNumberLayout'", LinearLayout.class);
    target.activityTimeLayout = Utils.findRequiredViewAsType(source, R.id.activity_time_layout, "field 'activityTimeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeFragmentItem.HeaderView target = this.target;
    // target is cleared before the fields, so calling unbind twice throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.corpNumber = null;
    target.peopleNumber = null;
    target.activityTime = null;
    target.homeBanner = null;
    target.autoScrollViewPager = null;
    target.pageIndicator = null;
    target.activityLayout = null;
    target.scanLayout = null;
    target.requireLayout = null;
    target.orgLayout = null;
    target.corpNumberLayout = null;
    target.userNumberLayout = null;
    target.activityTimeLayout = null;
  }
}
