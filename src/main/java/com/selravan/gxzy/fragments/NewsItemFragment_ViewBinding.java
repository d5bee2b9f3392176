/*
 * Binds the three views NewsItemFragment uses by looking each one up by id in the inflated layout,
 * failing if a view is missing or of another type. unbind sets the fields back to null.
 */
package com.selravan.gxzy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SkeletonLayout;

public class NewsItemFragment_ViewBinding implements Unbinder {
  private NewsItemFragment target;

  @UiThread
  public NewsItemFragment_ViewBinding(NewsItemFragment target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", SkeletonLayout.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemFragment target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.rootLayout = null;
    target.pullRefreshLayout = null;
  }
}
