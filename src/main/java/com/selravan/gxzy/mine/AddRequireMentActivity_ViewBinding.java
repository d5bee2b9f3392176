/*
 * Connects AddRequireMentActivity's fields to the views in its layout and sends clicks on the
 * start time, end time, position and submit views to btnClick. The one-argument constructor
 * searches the activity's window decor view, while the other accepts any root view. unbind clears
 * the activity's fields and the click listeners, and it can run only once because a second call
 * throws.
 */
package com.selravan.gxzy.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class AddRequireMentActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the activity's fields. It becomes null after unbind, which is
   * how a repeated call is detected.
   */
  private AddRequireMentActivity target;

  /**
   * The clickable views are kept here, apart from the target's fields, so their listeners can
   * still be removed in unbind after those fields are nulled.
   */
  private View viewRequireStartTime;

  private View viewRequireEndTime;

  private View viewRequirePos;

  private View viewRequireSubmitBtn;

  public AddRequireMentActivity_ViewBinding(AddRequireMentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddRequireMentActivity_ViewBinding(final AddRequireMentActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type, so the layout must contain every id bound here.
    target.requireName = Utils.findRequiredViewAsType(source, R.id.require_name, "field 'requireName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.require_start_time, "field 'startTime' and method 'btnClick'");
    target.startTime = Utils.castView(view, R.id.require_start_time, "field 'startTime'", EditText.class);
    viewRequireStartTime = view;
    // The debouncing listener ignores a repeat click that arrives before the first one has been
    // handled, so a quick double tap reaches btnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.require_end_time, "field 'endTime' and method 'btnClick'");
    target.endTime = Utils.castView(view, R.id.require_end_time, "field 'endTime'", EditText.class);
    viewRequireEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.chargeMobile = Utils.findRequiredViewAsType(source, R.id.require_charge_mobile, "field 'chargeMobile'", EditText.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.require_charge, "field 'charge'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.require_description, "field 'description'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.require_address, "field 'address'", EditText.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.require_number, "field 'number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.require_pos, "field 'requirePos' and method 'btnClick'");
    target.requirePos = Utils.castView(view, R.id.require_pos, "field 'requirePos'", EditText.class);
    viewRequirePos = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // The submit button has no field in the activity. Only its listener is bound, and the view is
    // kept here so the listener can be removed later.
    view = Utils.findRequiredView(source, R.id.require_submit_btn, "method 'btnClick'");
    viewRequireSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddRequireMentActivity target = this.target;
    // Guards against a second unbind, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.requireName = null;
    target.startTime = null;
    target.endTime = null;
    target.chargeMobile = null;
    target.charge = null;
    target.description = null;
    target.address = null;
    target.number = null;
    target.requirePos = null;

    // Listeners are detached through the stored views, which remain valid even though the target's
    // fields were nulled above.
    viewRequireStartTime.setOnClickListener(null);
    viewRequireStartTime = null;
    viewRequireEndTime.setOnClickListener(null);
    viewRequireEndTime = null;
    viewRequirePos.setOnClickListener(null);
    viewRequirePos = null;
    viewRequireSubmitBtn.setOnClickListener(null);
    viewRequireSubmitBtn = null;
  }
}
