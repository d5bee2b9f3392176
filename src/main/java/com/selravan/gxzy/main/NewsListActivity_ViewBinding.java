/*
 * Connects NewsListActivity's view fields to their views in the layout and routes back-button
 * clicks to btnClick; unbind clears these links again.
 */
package com.selravan.gxzy.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.HTabView;

public class NewsListActivity_ViewBinding implements Unbinder {
  private NewsListActivity target;

  private View backBtnView;

  public NewsListActivity_ViewBinding(NewsListActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public NewsListActivity_ViewBinding(final NewsListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its view is missing or has another type.
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.tablist = Utils.findRequiredViewAsType(source, R.id.tablist, "field 'tablist'", HTabView.class);
    target.tabbar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'tabbar'", LinearLayout.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'btnClick'");
    backBtnView = view;
    // ButterKnife's debouncing listener drops a click that closely follows another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewsListActivity target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.headerLayout = null;
    target.tablist = null;
    target.tabbar = null;
    target.headerTitle = null;

    // The listener is removed so the back button no longer refers to the activity.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
