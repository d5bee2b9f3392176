/*
 * Connects the annotated fields of EditInfoActivity to the views of its layout and sends clicks
 * from seven views to its btnClick. The two-argument constructor looks up each id in the source
 * view and fails at once if a required view is missing or of the wrong type. It keeps the
 * clickable views in fields so unbind can remove their listeners. unbind sets the activity's
 * fields to null, removes the listeners, and may run only once per binding.
 */
package com.selravan.gxzy.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class EditInfoActivity_ViewBinding implements Unbinder {
  private EditInfoActivity target;

  private View headImgView;

  private View submitBtnView;

  private View passwordBtnView;

  private View phoneBtnView;

  private View serviceTypeBtnView;

  private View serviceTimeBtnView;

  private View specialityBtnView;

  @UiThread
  public EditInfoActivity_ViewBinding(EditInfoActivity target) {
    // This form searches the whole window, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditInfoActivity_ViewBinding(final EditInfoActivity target, View source) {
    this.target = target;

    View view;
    // The header image is both a bound field and a click target, so a single lookup serves both,
    // and the error text names both for the failure message.
    view = Utils.findRequiredView(source, R.id.edit_headimg, "field 'headImg' and method 'btnClick'");
    target.headImg = Utils.castView(view, R.id.edit_headimg, "field 'headImg'", RoundedImageView.class);
    headImgView = view;
    // Each listener is ButterKnife's debouncing listener, which drops rapid repeat clicks and then
    // passes the view to btnClick, where the id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.realname, "field 'userName'", TextView.class);
    target.specialityLayout = Utils.findRequiredViewAsType(source, R.id.SpecialityLayout, "field 'specialityLayout'", LinearLayout.class);
    target.serviceTimeLayout = Utils.findRequiredViewAsType(source, R.id.ServiceTimeLayout, "field 'serviceTimeLayout'", LinearLayout.class);
    target.serviceTypeLayout = Utils.findRequiredViewAsType(source, R.id.ServiceTypeLayout, "field 'serviceTypeLayout'", LinearLayout.class);
    target.remarkDesc = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remarkDesc'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_submit_btn, "field 'editSubmitBtn' and method 'btnClick'");
    target.editSubmitBtn = Utils.castView(view, R.id.edit_submit_btn, "field 'editSubmitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // These buttons have no field in the activity; the view is kept here only so unbind can reach
    // it.
    view = Utils.findRequiredView(source, R.id.editPasswordBtn, "method 'btnClick'");
    passwordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editPhone, "method 'btnClick'");
    phoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.EditServiceTypeBtn, "method 'btnClick'");
    serviceTypeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.EditServiceTimeBtn, "method 'btnClick'");
    serviceTimeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.EditSpecialityBtn, "method 'btnClick'");
    specialityBtnView = view;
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
    EditInfoActivity target = this.target;
    // target was set to null by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.userName = null;
    target.specialityLayout = null;
    target.serviceTimeLayout = null;
    target.serviceTypeLayout = null;
    target.remarkDesc = null;
    target.mobile = null;
    target.editSubmitBtn = null;

    // Removing the listeners drops their reference to the activity in case the views live longer
    // than it does.
    headImgView.setOnClickListener(null);
    headImgView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    passwordBtnView.setOnClickListener(null);
    passwordBtnView = null;
    phoneBtnView.setOnClickListener(null);
    phoneBtnView = null;
    serviceTypeBtnView.setOnClickListener(null);
    serviceTypeBtnView = null;
    serviceTimeBtnView.setOnClickListener(null);
    serviceTimeBtnView = null;
    specialityBtnView.setOnClickListener(null);
    specialityBtnView = null;
  }
}
