/*
 * Binds ActivityFragment's five view fields and its three buttons. Each field is looked up by id
 * in the source view. The search, map and clear buttons each get a click listener that forwards
 * the clicked view to btnClick, where the view's id selects the action. The button views are kept
 * in fields so that unbind can detach their listeners. unbind also sets the fragment's view fields
 * to null, and the fragment's request callbacks check for that after onDestroyView.
 */
package com.selravan.gxzy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class ActivityFragment_ViewBinding implements Unbinder {
  private ActivityFragment target;

  private View serachBtnView;
  private View gotoMapView;
  private View inputClearView;

  @UiThread
  public ActivityFragment_ViewBinding(final ActivityFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the given description if the id is missing or the view
    // has a different type, so a layout change shows up when the view is created.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputEdit'", EditText.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.serach_btn, "method 'btnClick'");
    serachBtnView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap does not run btnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.goto_map, "method 'btnClick'");
    gotoMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_clear, "method 'btnClick'");
    inputClearView = view;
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
    ActivityFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
    target.inputEdit = null;
    target.myScrollView = null;
    target.pullRefreshLayout = null;

    // Removing the listeners means the buttons no longer call into the fragment after unbinding.
    serachBtnView.setOnClickListener(null);
    serachBtnView = null;
    gotoMapView.setOnClickListener(null);
    gotoMapView = null;
    inputClearView.setOnClickListener(null);
    inputClearView = null;
  }
}
