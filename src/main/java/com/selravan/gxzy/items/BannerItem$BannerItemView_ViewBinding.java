/*
 * Looks up the auto-scrolling pager, the circle page indicator and the enclosing banner layout of
 * the banner row, stores them in the holder's fields, and sets them to null in unbind. A second
 * unbind throws IllegalStateException because target is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selravan.gxzy.R;
import com.viewpagerindicator.CirclePageIndicator;

public class BannerItem$BannerItemView_ViewBinding implements Unbinder {
  private BannerItem.BannerItemView target;

  @UiThread
  public BannerItem$BannerItemView_ViewBinding(BannerItem.BannerItemView target, View source) {
    this.target = target;

    // This lookup uses R.id.autoSrcollViewPager, so the layout and the @BindView annotation in
    // BannerItem must both use that exact id.
    target.autoScrollViewPager = Utils.findRequiredViewAsType(source, R.id.autoSrcollViewPager, "field 'autoScrollViewPager'", AutoScrollViewPager.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicator, "field 'pageIndicator'", CirclePageIndicator.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'homeBanner'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BannerItem.BannerItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoScrollViewPager = null;
    target.pageIndicator = null;
    target.homeBanner = null;
  }
}
