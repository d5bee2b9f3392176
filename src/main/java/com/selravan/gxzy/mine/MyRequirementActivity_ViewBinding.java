/*
 * Binds MyRequirementActivity's list view to its rlv field and sends clicks on the add button to
 * btnClick. unbind clears the field and the listener, and throws if it is called a second time.
 */
package com.selravan.gxzy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class MyRequirementActivity_ViewBinding implements Unbinder {
  private MyRequirementActivity target;

  private View viewAddRequire;

  public MyRequirementActivity_ViewBinding(MyRequirementActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyRequirementActivity_ViewBinding(final MyRequirementActivity target, View source) {
    this.target = target;

    View view;
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    // The add button is kept in a field so that unbind can detach its debounced listener.
    view = Utils.findRequiredView(source, R.id.add_require, "method 'btnClick'");
    viewAddRequire = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyRequirementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;

    viewAddRequire.setOnClickListener(null);
    viewAddRequire = null;
  }
}
