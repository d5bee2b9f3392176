/*
 * Looks up the avatar, name and phone views and the pass and reject buttons of a pending-user row,
 * stores them in the holder's fields, and sets those fields to null in unbind. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class ActivityPendingUserItem$UserView_ViewBinding implements Unbinder {
  private ActivityPendingUserItem.UserView target;

  @UiThread
  public ActivityPendingUserItem$UserView_ViewBinding(ActivityPendingUserItem.UserView target,
      View source) {
    this.target = target;

    target.itemHead = Utils.findRequiredViewAsType(source, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemPhone = Utils.findRequiredViewAsType(source, R.id.item_phone, "field 'itemPhone'", TextView.class);
    // Both buttons are looked up as Button, so a layout that uses these ids for another view type
    // fails here rather than later when a click listener is set.
    target.passBtn = Utils.findRequiredViewAsType(source, R.id.pass_btn, "field 'passBtn'", Button.class);
    target.rejectBtn = Utils.findRequiredViewAsType(source, R.id.reject_btn, "field 'rejectBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityPendingUserItem.UserView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHead = null;
    target.itemName = null;
    target.itemPhone = null;
    target.passBtn = null;
    target.rejectBtn = null;
  }
}
