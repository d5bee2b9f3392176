package com.selravan.gxzy.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class EditPhoneActivity_ViewBinding implements Unbinder {
  private EditPhoneActivity target;

  private View view2131165402;

  private View view2131165407;

  public EditPhoneActivity_ViewBinding(EditPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditPhoneActivity_ViewBinding(final EditPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mobile = Utils.findRequiredViewAsType(source, R.id.find_mobile, "field 'mobile'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.find_verify_code, "field 'verifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.find_getverify, "field 'getVerify' and method 'btnClick'");
    target.getVerify = Utils.castView(view, R.id.find_getverify, "field 'getVerify'", Button.class);
    view2131165402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_submit_btn, "method 'btnClick'");
    view2131165407 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    EditPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile = null;
    target.verifyCode = null;
    target.getVerify = null;

    view2131165402.setOnClickListener(null);
    view2131165402 = null;
    view2131165407.setOnClickListener(null);
    view2131165407 = null;
  }
}
