/*
 * Connects ActivityNewsActivity's progressLayout and rlv fields to views looked up by id under a
 * root view, and clears them again in unbind.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class ActivityNewsActivity_ViewBinding implements Unbinder {
  private ActivityNewsActivity target;

  @UiThread
  public ActivityNewsActivity_ViewBinding(ActivityNewsActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityNewsActivity_ViewBinding(ActivityNewsActivity target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityNewsActivity target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping the reference first means no later call can reach the activity through this
    // binding.
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
  }
}
