/*
 * Connects UserRegisterActivity's fields to the views with matching ids and routes their clicks to
 * its btnClick method. The constructor looks up each view under the given root, casts it to the
 * field's type, and keeps every clickable one in a private field so unbind can later detach its
 * listener. unbind nulls the activity's view fields along with those listeners, and it can run
 * only once.
 */
package com.selravan.gxzy.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private UserRegisterActivity target;

  /**
   * Clickable views are kept only so unbind can clear their listeners; the submit button has no
   * matching field in the activity.
   */
  private View viewRegisterSubmitBtn;

  private View viewRegisterBirthday;

  private View viewRegisterPoliticsStatus;

  private View viewRegisterGoodat;

  private View viewRegisterType;

  private View viewRegisterServiceTime;

  private View viewRegisterVerifyCode;

  private View viewRegisterGetverify;

  @UiThread
  public UserRegisterActivity_ViewBinding(UserRegisterActivity target) {
    // Uses the window's decor view as the root, so the ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the requested class;
    // the description string names the field in that error.
    target.realname = Utils.findRequiredViewAsType(source, R.id.register_realname, "field 'realname'", EditText.class);
    target.idcard = Utils.findRequiredViewAsType(source, R.id.register_idcard, "field 'idcard'", EditText.class);
    target.sexGroup = Utils.findRequiredViewAsType(source, R.id.register_sex_group, "field 'sexGroup'", RadioGroup.class);
    // A view that has both a field and a click handler is looked up once, then cast separately, so
    // the one lookup serves both.
    view = Utils.findRequiredView(source, R.id.register_birthday, "field 'birthday' and method 'btnClick'");
    target.birthday = Utils.castView(view, R.id.register_birthday, "field 'birthday'", EditText.class);
    viewRegisterBirthday = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has been
    // handled, then passes the clicked view to btnClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_politics_status, "field 'politicsStatus' and method 'btnClick'");
    target.politicsStatus = Utils.castView(view, R.id.register_politics_status, "field 'politicsStatus'", EditText.class);
    viewRegisterPoliticsStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.register_address, "field 'address'", EditText.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.register_company, "field 'company'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.register_mobile, "field 'mobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_goodat, "field 'goodat' and method 'btnClick'");
    target.goodat = Utils.castView(view, R.id.register_goodat, "field 'goodat'", EditText.class);
    viewRegisterGoodat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_type, "field 'type' and method 'btnClick'");
    target.type = Utils.castView(view, R.id.register_type, "field 'type'", EditText.class);
    viewRegisterType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_service_time, "field 'serviceTime' and method 'btnClick'");
    target.serviceTime = Utils.castView(view, R.id.register_service_time, "field 'serviceTime'", EditText.class);
    viewRegisterServiceTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.register_description, "field 'description'", EditText.class);
    target.sexMale = Utils.findRequiredViewAsType(source, R.id.register_sex_male, "field 'sexMale'", RadioButton.class);
    target.sexFemale = Utils.findRequiredViewAsType(source, R.id.register_sex_female, "field 'sexFemale'", RadioButton.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'password'", EditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.register_confirm_pwd, "field 'confirmPwd'", EditText.class);
    // The verify-code field gets the same forwarding listener, so its clicks also reach btnClick.
    view = Utils.findRequiredView(source, R.id.register_verify_code, "field 'verifyCode' and method 'btnClick'");
    target.verifyCode = Utils.castView(view, R.id.register_verify_code, "field 'verifyCode'", EditText.class);
    viewRegisterVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_getverify, "field 'getVerify' and method 'btnClick'");
    target.getVerify = Utils.castView(view, R.id.register_getverify, "field 'getVerify'", Button.class);
    viewRegisterGetverify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Submit is looked up without a cast, since only its click is needed.
    view = Utils.findRequiredView(source, R.id.register_submit_btn, "method 'btnClick'");
    viewRegisterSubmitBtn = view;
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
    UserRegisterActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so they can be released
    // while the activity object lives on.
    target.realname = null;
    target.idcard = null;
    target.sexGroup = null;
    target.birthday = null;
    target.politicsStatus = null;
    target.address = null;
    target.company = null;
    target.mobile = null;
    target.goodat = null;
    target.type = null;
    target.serviceTime = null;
    target.description = null;
    target.sexMale = null;
    target.sexFemale = null;
    target.password = null;
    target.confirmPwd = null;
    target.verifyCode = null;
    target.getVerify = null;

    // Each listener holds the activity through target, so it is detached before the view reference
    // is dropped.
    viewRegisterBirthday.setOnClickListener(null);
    viewRegisterBirthday = null;
    viewRegisterPoliticsStatus.setOnClickListener(null);
    viewRegisterPoliticsStatus = null;
    viewRegisterGoodat.setOnClickListener(null);
    viewRegisterGoodat = null;
    viewRegisterType.setOnClickListener(null);
    viewRegisterType = null;
    viewRegisterServiceTime.setOnClickListener(null);
    viewRegisterServiceTime = null;
    viewRegisterVerifyCode.setOnClickListener(null);
    viewRegisterVerifyCode = null;
    viewRegisterGetverify.setOnClickListener(null);
    viewRegisterGetverify = null;
    viewRegisterSubmitBtn.setOnClickListener(null);
    viewRegisterSubmitBtn = null;
  }
}
