/*
 * Binds the edit-organisation layout to EditCorpActivity. The avatar image and four EditText
 * fields are written into the activity's package-visible fields, and the avatar and submit views
 * get debouncing listeners that call btnClick. unbind nulls those fields and removes the
 * listeners, and it throws if called a second time.
 */
package com.selravan.gxzy.corps;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class EditCorpActivity_ViewBinding implements Unbinder {
  private EditCorpActivity target;

  private View viewItemHead;

  private View viewEditSubmitBtn;

  public EditCorpActivity_ViewBinding(EditCorpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditCorpActivity_ViewBinding(final EditCorpActivity target, View source) {
    this.target = target;

    View view;
    // The avatar view is both a field and a click target, so it is found once, type-checked as a
    // RoundedImageView and then given the listener.
    view = Utils.findRequiredView(source, R.id.item_head, "field 'itemHead' and method 'btnClick'");
    target.itemHead = Utils.castView(view, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
    viewItemHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // Each of these lookups throws if the id is missing or the view is not an EditText.
    target.corpName = Utils.findRequiredViewAsType(source, R.id.edit_corpname, "field 'corpName'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.edit_description, "field 'description'", EditText.class);
    target.charge = Utils.findRequiredViewAsType(source, R.id.edit_charge, "field 'charge'", EditText.class);
    target.chargeMobile = Utils.findRequiredViewAsType(source, R.id.edit_charge_mobile, "field 'chargeMobile'", EditText.class);
    // Submit is only a click target and has no activity field.
    view = Utils.findRequiredView(source, R.id.edit_submit_btn, "method 'btnClick'");
    viewEditSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is set to null.
    EditCorpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHead = null;
    target.corpName = null;
    target.description = null;
    target.charge = null;
    target.chargeMobile = null;

    // Clearing the listeners releases their references to the activity.
    viewItemHead.setOnClickListener(null);
    viewItemHead = null;
    viewEditSubmitBtn.setOnClickListener(null);
    viewEditSubmitBtn = null;
  }
}
