/*
 * Fills the fragment's five @BindView fields from the inflated layout and sets them back to null
 * on unbind. ButterKnife.bind in onCreateView creates it and returns it as the Unbinder that
 * onDetach uses.
 */
package com.selravan.gxzy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.HTabView;
import com.selravan.gxzy.views.ProgressLayout;

public class NewsGroupFragment_ViewBinding implements Unbinder {
  private NewsGroupFragment target;

  @UiThread
  public NewsGroupFragment_ViewBinding(NewsGroupFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view id is missing from the layout or has another type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.tablist = Utils.findRequiredViewAsType(source, R.id.tablist, "field 'tablist'", HTabView.class);
    target.tabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'tabbar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsGroupFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
    target.pullRefreshLayout = null;
    target.tablist = null;
    target.tabbar = null;
  }
}
