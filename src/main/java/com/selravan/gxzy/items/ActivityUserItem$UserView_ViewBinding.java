/*
 * Looks up the avatar, name and phone views, the dial button and the selection checkbox of a
 * member row, stores them in the holder's fields, and sets them to null in unbind. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class ActivityUserItem$UserView_ViewBinding implements Unbinder {
  private ActivityUserItem.UserView target;

  @UiThread
  public ActivityUserItem$UserView_ViewBinding(ActivityUserItem.UserView target, View source) {
    this.target = target;

    target.itemHead = Utils.findRequiredViewAsType(source, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemPhone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'itemPhone'", TextView.class);
    target.dialBtn = Utils.findRequiredViewAsType(source, R.id.dial_btn, "field 'dialBtn'", Button.class);
    // The field is named radioButton but is looked up as a CheckBox. The layout view with id
    // item_radiobutton must be a CheckBox or a subclass of it.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.item_radiobutton, "field 'radioButton'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ActivityUserItem.UserView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHead = null;
    target.itemName = null;
    target.itemPhone = null;
    target.dialBtn = null;
    target.radioButton = null;
  }
}
