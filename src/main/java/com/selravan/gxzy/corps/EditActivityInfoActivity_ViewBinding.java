/*
 * Wires the edit-activity layout into EditActivityInfoActivity. It looks up the nine EditText
 * fields by id and stores them straight into the activity's package-visible fields. It also
 * attaches debouncing click listeners that call btnClick to the start time, end time, position and
 * submit views. Those four clickable views are kept here so that unbind can remove their listeners
 * after nulling the activity's fields. unbind works once; a second call throws.
 */
package com.selravan.gxzy.corps;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class EditActivityInfoActivity_ViewBinding implements Unbinder {
  private EditActivityInfoActivity target;

  private View viewActivityStartTime;

  private View viewActivityEndTime;

  private View viewActivityPos;

  private View viewActivitySubmitBtn;

  public EditActivityInfoActivity_ViewBinding(EditActivityInfoActivity target) {
    // Takes the decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditActivityInfoActivity_ViewBinding(final EditActivityInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not an EditText.
    target.activityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'activityName'", EditText.class);
    // One lookup serves two uses: castView checks the type for the field, and the same view then
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.activity_start_time, "field 'startTime' and method 'btnClick'");
    target.startTime = Utils.castView(view, R.id.activity_start_time, "field 'startTime'", EditText.class);
    viewActivityStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_end_time, "field 'endTime' and method 'btnClick'");
    target.endTime = Utils.castView(view, R.id.activity_end_time, "field 'endTime'", EditText.class);
    viewActivityEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.chargeMobile = Utils.findRequiredViewAsType(source, R.id.activity_charge_mobile, "field 'chargeMobile'", EditText.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.activity_charge, "field 'charge'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.activity_description, "field 'description'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.activity_address, "field 'address'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.activity_number, "field 'number'", EditText.class);
    // The position view is an EditText that also acts as a button, so a tap on it goes to
    // btnClick.
    view = Utils.findRequiredView(source, R.id.activity_pos, "field 'activityPos' and method 'btnClick'");
    target.activityPos = Utils.castView(view, R.id.activity_pos, "field 'activityPos'", EditText.class);
    viewActivityPos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // The submit button is only a click target, so it has no field in the activity.
    view = Utils.findRequiredView(source, R.id.activity_submit_btn, "method 'btnClick'");
    viewActivitySubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local variable so the fields can still be cleared after this.target is nulled.
    EditActivityInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityName = null;
    target.startTime = null;
    target.endTime = null;
    target.chargeMobile = null;
    target.charge = null;
    target.description = null;
    target.address = null;
    target.number = null;
    target.activityPos = null;

    // Detaching the listeners drops their references to the activity.
    viewActivityStartTime.setOnClickListener(null);
    viewActivityStartTime = null;
    viewActivityEndTime.setOnClickListener(null);
    viewActivityEndTime = null;
    viewActivityPos.setOnClickListener(null);
    viewActivityPos = null;
    viewActivitySubmitBtn.setOnClickListener(null);
    viewActivitySubmitBtn = null;
  }
}
