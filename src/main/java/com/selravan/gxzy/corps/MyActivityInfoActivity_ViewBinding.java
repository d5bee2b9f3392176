/*
 * Connects the activity's annotated fields to views in its layout and routes clicks to its
 * handlers. The constructor looks up each view by id under the source view and assigns it to the
 * target's field. For four views it installs a debouncing listener that calls btnClick or
 * showQrcode, and it keeps those views so unbind can detach their listeners. unbind clears the
 * target's fields, removes the listeners and drops the target, so a second call throws.
 */
package com.selravan.gxzy.corps;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class MyActivityInfoActivity_ViewBinding implements Unbinder {
  private MyActivityInfoActivity target;

  private View viewWaitCheckNumber;

  private View viewActivityEdit;

  private View viewActivitySetLeader;

  private View viewActivityQrcode;

  /**
   * With only the activity given, lookups start from its window's decor view, so the content view
   * must already be set.
   */
  public MyActivityInfoActivity_ViewBinding(MyActivityInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyActivityInfoActivity_ViewBinding(final MyActivityInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, fails with an exception that names the field from
    // the description string.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityName'", TextView.class);
    target.activityTime = Utils.findRequiredViewAsType(source, R.id.activity_time, "field 'activityTime'", TextView.class);
    target.activityAddress = Utils.findRequiredViewAsType(source, R.id.activity_address, "field 'activityAddress'", TextView.class);
    target.activityContact = Utils.findRequiredViewAsType(source, R.id.activity_contact, "field 'activityContact'", TextView.class);
    target.usersNumber = Utils.findRequiredViewAsType(source, R.id.apply_users_number, "field 'usersNumber'", TextView.class);
    // This view is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.wait_check_number, "field 'waitCheckNumber' and method 'btnClick'");
    target.waitCheckNumber = Utils.castView(view, R.id.wait_check_number, "field 'waitCheckNumber'", TextView.class);
    viewWaitCheckNumber = view;
    // A debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.activityDescription = Utils.findRequiredViewAsType(source, R.id.activity_description, "field 'activityDescription'", TextView.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.activity_edit, "method 'btnClick'");
    viewActivityEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_set_leader, "method 'btnClick'");
    viewActivitySetLeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Unlike the other three click targets, this view calls showQrcode instead of btnClick.
    view = Utils.findRequiredView(source, R.id.activity_qrcode, "method 'showQrcode'");
    viewActivityQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showQrcode(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyActivityInfoActivity target = this.target;
    // The target reference doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.activityName = null;
    target.activityTime = null;
    target.activityAddress = null;
    target.activityContact = null;
    target.usersNumber = null;
    target.waitCheckNumber = null;
    target.activityDescription = null;
    target.rlv = null;
    target.myScrollView = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    viewWaitCheckNumber.setOnClickListener(null);
    viewWaitCheckNumber = null;
    viewActivityEdit.setOnClickListener(null);
    viewActivityEdit = null;
    viewActivitySetLeader.setOnClickListener(null);
    viewActivitySetLeader = null;
    viewActivityQrcode.setOnClickListener(null);
    viewActivityQrcode = null;
  }
}
