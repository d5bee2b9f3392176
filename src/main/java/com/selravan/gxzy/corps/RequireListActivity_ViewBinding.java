/*
 * Binds RequireListActivity's RecyclerView. The constructor looks up R.id.rlv in the view tree and
 * stores it in the activity's rlv field, and unbind clears that field again. The one-argument
 * constructor searches the activity's decor view, which covers the whole window.
 */
package com.selravan.gxzy.corps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class RequireListActivity_ViewBinding implements Unbinder {
  private RequireListActivity target;

  @UiThread
  public RequireListActivity_ViewBinding(RequireListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequireListActivity_ViewBinding(RequireListActivity target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequireListActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
  }
}
