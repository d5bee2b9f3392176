/*
 * Connects MyActivity to its layout: the constructor looks up the tab labels, underlines, progress
 * layout and list and stores them in the activity's fields. It also routes clicks on the three tab
 * containers to btnClick. unbind reverses both steps and may run only once per binding.
 */
package com.selravan.gxzy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View viewActivityApplying;

  private View viewActivityReject;

  private View viewActivityPass;

  public MyActivity_ViewBinding(MyActivity target) {
    // Uses the window's decor view as the root to search, so the layout must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  public MyActivity_ViewBinding(final MyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view has the wrong type. The quoted
    // text names the field in that error.
    target.applyingTxt = Utils.findRequiredViewAsType(source, R.id.activity_applying_txt, "field 'applyingTxt'", TextView.class);
    target.applyingUnderline = Utils.findRequiredViewAsType(source, R.id.activity_applying_underline, "field 'applyingUnderline'", TextView.class);
    target.passTxt = Utils.findRequiredViewAsType(source, R.id.activity_pass_txt, "field 'passTxt'", TextView.class);
    target.passUnderline = Utils.findRequiredViewAsType(source, R.id.activity_pass_underline, "field 'passUnderline'", TextView.class);
    target.rejectTxt = Utils.findRequiredViewAsType(source, R.id.activity_reject_txt, "field 'rejectTxt'", TextView.class);
    target.rejectUnderline = Utils.findRequiredViewAsType(source, R.id.activity_reject_underline, "field 'rejectUnderline'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.activity_applying, "method 'btnClick'");
    viewActivityApplying = view;
    // The debouncing listener drops rapid repeat clicks before they reach btnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_reject, "method 'btnClick'");
    viewActivityReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_pass, "method 'btnClick'");
    viewActivityPass = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.applyingTxt = null;
    target.applyingUnderline = null;
    target.passTxt = null;
    target.passUnderline = null;
    target.rejectTxt = null;
    target.rejectUnderline = null;
    target.progressLayout = null;
    target.rlv = null;

    viewActivityApplying.setOnClickListener(null);
    viewActivityApplying = null;
    viewActivityReject.setOnClickListener(null);
    viewActivityReject = null;
    viewActivityPass.setOnClickListener(null);
    viewActivityPass = null;
  }
}
