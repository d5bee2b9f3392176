/*
 * Looks up the fragment's five views by id in the inflated layout and assigns them to its fields,
 * then sets those fields back to null on unbind. Utils.findRequiredViewAsType fails if a view is
 * missing or of the wrong type.
 */
package com.selravan.gxzy.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;
import com.selravan.gxzy.common.SkeletonLayout;
import com.selravan.gxzy.views.HTabView;

public class KanPdFragment_ViewBinding implements Unbinder {
  private KanPdFragment target;

  public KanPdFragment_ViewBinding(KanPdFragment target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", SkeletonLayout.class);
    target.tablist = Utils.findRequiredViewAsType(source, R.id.tablist, "field 'tablist'", HTabView.class);
    target.tabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'tabbar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KanPdFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.pullRefreshLayout = null;
    target.rootLayout = null;
    target.tablist = null;
    target.tabbar = null;
  }
}
