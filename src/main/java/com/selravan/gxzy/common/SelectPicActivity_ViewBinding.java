/*
 * Connects SelectPicActivity to its layout. Clicks on btn_cancel, btn_pick and btn_take all go to
 * the activity's btnClick, which tells them apart by the clicked view. No fields are bound, so
 * unbind only detaches the three listeners and drops the saved views, throwing if called again.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class SelectPicActivity_ViewBinding implements Unbinder {
  private SelectPicActivity target;

  private View viewBtnCancel;

  private View viewBtnPick;

  private View viewBtnTake;

  @UiThread
  public SelectPicActivity_ViewBinding(SelectPicActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPicActivity_ViewBinding(final SelectPicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, naming btnClick in the
    // message.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'btnClick'");
    viewBtnCancel = view;
    // The debouncing listener suppresses a rapid repeat click, so a quick double tap reaches
    // btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pick, "method 'btnClick'");
    viewBtnPick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_take, "method 'btnClick'");
    viewBtnTake = view;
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
    SelectPicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the listeners so that a repeated unbind fails at the check above.
    this.target = null;


    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnPick.setOnClickListener(null);
    viewBtnPick = null;
    viewBtnTake.setOnClickListener(null);
    viewBtnTake = null;
  }
}
