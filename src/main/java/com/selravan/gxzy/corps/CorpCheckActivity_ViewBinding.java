/*
 * Connects CorpCheckActivity's RecyclerView field to the view with id rlv and clears it again in
 * unbind; no click listeners are set.
 */
package com.selravan.gxzy.corps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class CorpCheckActivity_ViewBinding implements Unbinder {
  private CorpCheckActivity target;

  @UiThread
  public CorpCheckActivity_ViewBinding(CorpCheckActivity target) {
    // Looks up the view under the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorpCheckActivity_ViewBinding(CorpCheckActivity target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorpCheckActivity target = this.target;
    // A second unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
  }
}
