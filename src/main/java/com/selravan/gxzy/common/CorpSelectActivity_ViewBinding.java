/*
 * Routes clicks on the user_register and corp_register views to CorpSelectActivity.btnClick; no
 * fields of the activity are bound. Both views are kept so unbind can remove their listeners.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class CorpSelectActivity_ViewBinding implements Unbinder {
  private CorpSelectActivity target;

  private View viewUserRegister;

  private View viewCorpRegister;

  @UiThread
  public CorpSelectActivity_ViewBinding(CorpSelectActivity target) {
    // The decor view serves as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorpSelectActivity_ViewBinding(final CorpSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if either id is missing from the layout, so both click targets must
    // exist.
    view = Utils.findRequiredView(source, R.id.user_register, "method 'btnClick'");
    viewUserRegister = view;
    // Rapid repeat taps are filtered before btnClick runs, so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_register, "method 'btnClick'");
    viewCorpRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CorpSelectActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Removing the listeners keeps the views from holding the activity through their anonymous
    // listeners.
    viewUserRegister.setOnClickListener(null);
    viewUserRegister = null;
    viewCorpRegister.setOnClickListener(null);
    viewCorpRegister = null;
  }
}
