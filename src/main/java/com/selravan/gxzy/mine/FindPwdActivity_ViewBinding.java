/*
 * Connects FindPwdActivity to its layout. Five text fields and the code button are looked up by
 * id, and clicks on the code and submit buttons both go to btnClick, which tells them apart by
 * view id. unbind clears all six fields and both listeners, and it may run only once.
 */
package com.selravan.gxzy.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  private View viewFindGetverify;

  private View viewFindSubmitBtn;

  /**
   * Uses the window's decor view as the default search root, which needs the content view to be
   * set already.
   */
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
    this.target = target;

    View view;
    target.idCard = Utils.findRequiredViewAsType(source, R.id.find_idcard, "field 'idCard'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.find_mobile, "field 'mobile'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.find_verify_code, "field 'verifyCode'", EditText.class);
    // The code button is fetched once as a View for its listener and then cast to Button for the
    // field. A missing id or a wrong view type throws.
    view = Utils.findRequiredView(source, R.id.find_getverify, "field 'getVerify' and method 'btnClick'");
    target.getVerify = Utils.castView(view, R.id.find_getverify, "field 'getVerify'", Button.class);
    viewFindGetverify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
    target.password = Utils.findRequiredViewAsType(source, R.id.find_password, "field 'password'", EditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.find_confirm_pwd, "field 'confirmPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.find_submit_btn, "method 'btnClick'");
    viewFindSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindPwdActivity target = this.target;
    // Clearing target marks the binding as used up, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idCard = null;
    target.mobile = null;
    target.verifyCode = null;
    target.getVerify = null;
    target.password = null;
    target.confirmPwd = null;

    viewFindGetverify.setOnClickListener(null);
    viewFindGetverify = null;
    viewFindSubmitBtn.setOnClickListener(null);
    viewFindSubmitBtn = null;
  }
}
