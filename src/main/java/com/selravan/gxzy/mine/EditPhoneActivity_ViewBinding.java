/*
 * Wires EditPhoneActivity's views and clicks. It looks up the two text fields and the code button
 * by id, and sends clicks on the code and submit buttons to btnClick. unbind reverses this by
 * clearing the activity's fields and both listeners, and it may run only once.
 */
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

  private View viewFindGetverify;

  private View viewFindSubmitBtn;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public EditPhoneActivity_ViewBinding(EditPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditPhoneActivity_ViewBinding(final EditPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mobile = Utils.findRequiredViewAsType(source, R.id.find_mobile, "field 'mobile'", EditText.class);
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.find_verify_code, "field 'verifyCode'", EditText.class);
    // One lookup serves both the getVerify field and its click listener. Each required lookup
    // throws if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.find_getverify, "field 'getVerify' and method 'btnClick'");
    target.getVerify = Utils.castView(view, R.id.find_getverify, "field 'getVerify'", Button.class);
    viewFindGetverify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClick(v);
      }
    });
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
    EditPhoneActivity target = this.target;
    // A second call to unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobile = null;
    target.verifyCode = null;
    target.getVerify = null;

    viewFindGetverify.setOnClickListener(null);
    viewFindGetverify = null;
    viewFindSubmitBtn.setOnClickListener(null);
    viewFindSubmitBtn = null;
  }
}
