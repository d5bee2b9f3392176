/*
 * Binds BindActivity's idcard and password fields to their views and routes clicks on the
 * find_pwd, goto_register and dosubmit views to its btnClick. The three clicked views are kept so
 * unbind can detach their listeners and drop every reference.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View viewFindPwd;

  private View viewGotoRegister;

  private View viewDosubmit;

  @UiThread
  public BindActivity_ViewBinding(BindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another type, so the
    // layout must contain both EditTexts.
    target.idcard = Utils.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.find_pwd, "method 'btnClick'");
    viewFindPwd = view;
    // DebouncingOnClickListener filters rapid repeat clicks, then doClick hands the clicked view
    // to btnClick, whose id switch picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    // The single view variable is reused; each view is saved to its own field before being
    // reassigned.
    view = Utils.findRequiredView(source, R.id.goto_register, "method 'btnClick'");
    viewGotoRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dosubmit, "method 'btnClick'");
    viewDosubmit = view;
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
    BindActivity target = this.target;
    // Unbinding twice throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.idcard = null;
    target.password = null;

    // Clearing the listeners stops later clicks from reaching an activity whose fields are now
    // null.
    viewFindPwd.setOnClickListener(null);
    viewFindPwd = null;
    viewGotoRegister.setOnClickListener(null);
    viewGotoRegister = null;
    viewDosubmit.setOnClickListener(null);
    viewDosubmit = null;
  }
}
