/*
 * Connects CorpRegisterActivity's seven view fields and its btnClick handler to the inflated
 * layout. The constructor resolves each required view by id, and six of them (start date, parent,
 * submit and the three level buttons) get click listeners that call target.btnClick. startDate and
 * parentCorp are both fields and click targets, so each is found once and then cast. unbind nulls
 * the fields, removes all six listeners and throws if called a second time.
 */
package com.selravan.gxzy.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class CorpRegisterActivity_ViewBinding implements Unbinder {
  private CorpRegisterActivity target;

  private View viewRegisterStartDate;

  private View viewRegisterParentCorp;

  private View viewRegisterLevelCity;

  private View viewRegisterLevelTown;

  private View viewRegisterLevelCountry;

  private View viewRegisterSubmitBtn;

  public CorpRegisterActivity_ViewBinding(CorpRegisterActivity target) {
    // Looks views up from the decor view, so setContentView must have run first, as it does in
    // onCreate before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public CorpRegisterActivity_ViewBinding(final CorpRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.corpName = Utils.findRequiredViewAsType(source, R.id.register_corpname, "field 'corpName'", EditText.class);
    // Looked up once and reused for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.register_start_date, "field 'startDate' and method 'btnClick'");
    target.startDate = Utils.castView(view, R.id.register_start_date, "field 'startDate'", EditText.class);
    viewRegisterStartDate = view;
    // The debouncing listener ignores a click that comes before its reset runs, so a quick double
    // tap calls btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.register_description, "field 'description'", EditText.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.register_charge, "field 'charge'", EditText.class);
    target.chargeMobile = Utils.findRequiredViewAsType(source, R.id.register_charge_mobile, "field 'chargeMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_parent_corp, "field 'parentCorp' and method 'btnClick'");
    target.parentCorp = Utils.castView(view, R.id.register_parent_corp, "field 'parentCorp'", EditText.class);
    viewRegisterParentCorp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.register_parent_layout, "field 'parentLayout'", LinearLayout.class);
    // The submit button is only a click target and is not stored on the activity.
    view = Utils.findRequiredView(source, R.id.register_submit_btn, "method 'btnClick'");
    viewRegisterSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_level_city, "method 'btnClick'");
    viewRegisterLevelCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_level_town, "method 'btnClick'");
    viewRegisterLevelTown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_level_country, "method 'btnClick'");
    viewRegisterLevelCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CorpRegisterActivity target = this.target;
    // target is nulled before anything else, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.corpName = null;
    target.startDate = null;
    target.description = null;
    target.charge = null;
    target.chargeMobile = null;
    target.parentCorp = null;
    target.parentLayout = null;

    // Removing listeners drops the views' references to the activity through the anonymous
    // listeners; the views themselves are then released.
    viewRegisterStartDate.setOnClickListener(null);
    viewRegisterStartDate = null;
    viewRegisterParentCorp.setOnClickListener(null);
    viewRegisterParentCorp = null;
    viewRegisterSubmitBtn.setOnClickListener(null);
    viewRegisterSubmitBtn = null;
    viewRegisterLevelCity.setOnClickListener(null);
    viewRegisterLevelCity = null;
    viewRegisterLevelTown.setOnClickListener(null);
    viewRegisterLevelTown = null;
    viewRegisterLevelCountry.setOnClickListener(null);
    viewRegisterLevelCountry = null;
  }
}
