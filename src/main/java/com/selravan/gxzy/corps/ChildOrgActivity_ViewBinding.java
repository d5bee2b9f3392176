/*
 * Connects ChildOrgActivity's four TextView fields to the views with matching ids. It routes
 * clicks on the childs_check and childs_pass views to the activity's btnClick. The constructor
 * fills the fields and installs the listeners; unbind clears the fields, detaches both listeners
 * and drops the target. A second unbind throws IllegalStateException.
 */
package com.selravan.gxzy.corps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class ChildOrgActivity_ViewBinding implements Unbinder {
  private ChildOrgActivity target;

  private View viewChildsCheck;

  private View viewChildsPass;

  @UiThread
  public ChildOrgActivity_ViewBinding(ChildOrgActivity target) {
    // Looks the views up under the activity window's decor view, so it has to run after
    // setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildOrgActivity_ViewBinding(final ChildOrgActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is not found or the view is not a TextView. The
    // quoted field name appears in that error message.
    target.applyTxt = Utils.findRequiredViewAsType(source, R.id.apply_txt, "field 'applyTxt'", TextView.class);
    target.applyUnderLine = Utils.findRequiredViewAsType(source, R.id.apply_underline, "field 'applyUnderLine'", TextView.class);
    target.passTxt = Utils.findRequiredViewAsType(source, R.id.pass_txt, "field 'passTxt'", TextView.class);
    target.passUnderLine = Utils.findRequiredViewAsType(source, R.id.pass_underline, "field 'passUnderLine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.childs_check, "method 'btnClick'");
    // The clickable views are kept in fields so unbind can remove the listeners that were set on
    // them.
    viewChildsCheck = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so a
    // rapid double tap reaches btnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.childs_pass, "method 'btnClick'");
    viewChildsPass = view;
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
    ChildOrgActivity target = this.target;
    // target is nulled before the fields are cleared, so any later call fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyTxt = null;
    target.applyUnderLine = null;
    target.passTxt = null;
    target.passUnderLine = null;

    viewChildsCheck.setOnClickListener(null);
    viewChildsCheck = null;
    viewChildsPass.setOnClickListener(null);
    viewChildsPass = null;
  }
}
