/*
 * Connects a HomeHeaderItem.HeaderView holder to the views of its inflated layout, and later
 * disconnects them. The constructor looks up each view by id inside source, casts it to the
 * declared type and stores it in the matching holder field. unbind reverses this, and it can
 * succeed only once per instance.
 */
package com.selravan.gxzy.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ClickImageView;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeHeaderItem$HeaderView_ViewBinding implements Unbinder {
  private HomeHeaderItem.HeaderView target;

  @UiThread
  public HomeHeaderItem$HeaderView_ViewBinding(HomeHeaderItem.HeaderView target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from source or the view has another type, the
    // call throws. The message carries the quoted field text, so the failing field can be named.
    target.autoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.autoSrcollViewPager, "field 'autoScrollViewPager'", AutoScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", RelativeLayout.class);
    target.homeDzhr = Utils.findRequiredViewAsType(source, R.id.home_dzhr, "field 'homeDzhr'", ClickImageView.class);
    target.homeWmjt = Utils.findRequiredViewAsType(source, R.id.home_wmjt, "field 'homeWmjt'", ClickImageView.class);
    target.homeSmsjzxd = Utils.findRequiredViewAsType(source, R.id.home_wmsjzxd, "field 'homeSmsjzxd'", ClickImageView.class);
    target.homeSjzd = Utils.findRequiredViewAsType(source, R.id.home_sjzd, "field 'homeSjzd'", ClickImageView.class);
    target.homeVideo = Utils.findRequiredViewAsType(source, R.id.home_video, "field 'homeVideo'", ClickImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeHeaderItem.HeaderView target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoScrollViewPager = null;
    target.pageIndicator = null;
    target.homeBanner = null;
    target.homeDzhr = null;
    target.homeWmjt = null;
    target.homeSmsjzxd = null;
    target.homeSjzd = null;
    target.homeVideo = null;
  }
}
