/*
 * Connects RegisterSelectActivity's two choice buttons to its btnClick. No view fields are bound.
 * Each button gets a debounced click listener, and unbind removes both listeners. unbind throws on
 * a second call.
 */
package com.selravan.gxzy.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class RegisterSelectActivity_ViewBinding implements Unbinder {
  private RegisterSelectActivity target;

  private View viewUserRegister;

  private View viewCorpRegister;

  public RegisterSelectActivity_ViewBinding(RegisterSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterSelectActivity_ViewBinding(final RegisterSelectActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id. The text names btnClick in that error.
    view = Utils.findRequiredView(source, R.id.user_register, "method 'btnClick'");
    viewUserRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_register, "method 'btnClick'");
    viewCorpRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterSelectActivity target = this.target;
    // target is cleared before the listeners are removed, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewUserRegister.setOnClickListener(null);
    viewUserRegister = null;
    viewCorpRegister.setOnClickListener(null);
    viewCorpRegister = null;
  }
}
