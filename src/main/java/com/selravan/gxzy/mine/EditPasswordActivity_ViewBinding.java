/*
 * Binds the three password inputs of EditPasswordActivity and sends clicks from its submit button
 * to btnClick. It keeps that button so unbind can remove the listener. unbind sets the fields to
 * null, removes the listener, and throws if called a second time.
 */
package com.selravan.gxzy.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class EditPasswordActivity_ViewBinding implements Unbinder {
  private EditPasswordActivity target;

  private View submitBtnView;

  @UiThread
  public EditPasswordActivity_ViewBinding(EditPasswordActivity target) {
    // Searches the whole window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPasswordActivity_ViewBinding(final EditPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.oldPwd = Utils.findRequiredViewAsType(source, R.id.edit_oldpwd, "field 'oldPwd'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.edit_new, "field 'newPwd'", EditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.edit_confirm_new, "field 'confirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_submit_btn, "method 'btnClick'");
    submitBtnView = view;
    // The debouncing listener drops rapid repeat clicks before btnClick sees the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPwd = null;
    target.newPwd = null;
    target.confirmPwd = null;

    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
