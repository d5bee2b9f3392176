/*
 * Binds MeFragment's annotated view fields to views in its inflated layout and routes clicks on
 * four of them to btnClick. The constructor looks up each view by id and assigns it to the
 * fragment's package-private field. unbind reverses this: it clears the fields and the click
 * listeners, and a second call throws IllegalStateException.
 */
package com.selravan.gxzy.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MeFragment target;

  /**
   * Each clickable view is kept apart from the fragment field so unbind can remove its listener
   * even after the field is cleared.
   */
  private View viewHeadimg;

  private View viewGotoLogin;

  private View viewGotoRegister;

  private View viewPointNumber;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    // This view is both a field and a click source, so it is found once and then cast, and the raw
    // view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.headimg, "field 'headImg' and method 'btnClick'");
    target.headImg = Utils.castView(view, R.id.headimg, "field 'headImg'", RoundedImageView.class);
    viewHeadimg = view;
    // ButterKnife's debouncing listener ignores a click that comes before the previous one has
    // been handled, so a double tap runs btnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goto_login, "field 'loginBtn' and method 'btnClick'");
    target.loginBtn = Utils.castView(view, R.id.goto_login, "field 'loginBtn'", Button.class);
    viewGotoLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goto_register, "field 'registerBtn' and method 'btnClick'");
    target.registerBtn = Utils.castView(view, R.id.goto_register, "field 'registerBtn'", TextView.class);
    viewGotoRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.serviceTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'serviceTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.point_number, "field 'pointNumber' and method 'btnClick'");
    target.pointNumber = Utils.castView(view, R.id.point_number, "field 'pointNumber'", TextView.class);
    viewPointNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // Clearing target first makes any later unbind fail here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.headImg = null;
    target.userName = null;
    target.loginBtn = null;
    target.registerBtn = null;
    target.serviceTime = null;
    target.pointNumber = null;
    target.pullRefreshLayout = null;
    target.recyclerView = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment, so the
    // views no longer hold onto it.
    viewHeadimg.setOnClickListener(null);
    viewHeadimg = null;
    viewGotoLogin.setOnClickListener(null);
    viewGotoLogin = null;
    viewGotoRegister.setOnClickListener(null);
    viewGotoRegister = null;
    viewPointNumber.setOnClickListener(null);
    viewPointNumber = null;
  }
}
