/*
 * Connects SelectPosActivity to its layout. The constructor finds each required view by id and
 * stores it in the matching activity field, then wires the back, clear and done views to btnClick.
 * unbind undoes this by clearing the fields and listeners; it may be called only once, and
 * afterwards the activity fields are null.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.selravan.gxzy.R;

public class SelectPosActivity_ViewBinding implements Unbinder {
  private SelectPosActivity target;

  private View headerRightLayoutView;

  private View inputClearView;

  private View backBtnView;

  @UiThread
  public SelectPosActivity_ViewBinding(SelectPosActivity target) {
    // With only the activity given, views are looked up in the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPosActivity_ViewBinding(final SelectPosActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputEdit'", EditText.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'headerTitle'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.header_right_icon, "field 'rightIcon'", ImageView.class);
    // The done layout is both a bound field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.header_right_layout, "field 'headerRightLayout' and method 'btnClick'");
    target.headerRightLayout = Utils.castView(view, R.id.header_right_layout, "field 'headerRightLayout'", LinearLayout.class);
    headerRightLayoutView = view;
    // The debouncing listener drops extra clicks that arrive before the first one is handled, so a
    // quick double tap on done calls btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    // The clear and back views have no activity field; the reference kept here is what lets unbind
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.input_clear, "method 'btnClick'");
    inputClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'btnClick'");
    backBtnView = view;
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
    SelectPosActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.inputEdit = null;
    target.rlv = null;
    target.headerTitle = null;
    target.rightIcon = null;
    target.headerRightLayout = null;

    headerRightLayoutView.setOnClickListener(null);
    headerRightLayoutView = null;
    inputClearView.setOnClickListener(null);
    inputClearView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
