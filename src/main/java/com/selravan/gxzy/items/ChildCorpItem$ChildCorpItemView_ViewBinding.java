/*
 * Looks up the avatar, name, mobile and time views, the reject and pass buttons, and the layout
 * that holds the buttons for a child-organisation row. It stores each one in the holder's fields
 * and sets them all to null in unbind. A second unbind throws IllegalStateException because target
 * is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class ChildCorpItem$ChildCorpItemView_ViewBinding implements Unbinder {
  private ChildCorpItem.ChildCorpItemView target;

  @UiThread
  public ChildCorpItem$ChildCorpItemView_ViewBinding(ChildCorpItem.ChildCorpItemView target,
      View source) {
    this.target = target;

    target.itemHead = Utils.findRequiredViewAsType(source, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemMobile = Utils.findRequiredViewAsType(source, R.id.item_mobile, "field 'itemMobile'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    // The reject button is looked up by reject_btn and the pass button by pass_btn. ChildCorpItem
    // relabels these two buttons by status, so the ids, not the labels, decide which is which.
    target.rejectButton = Utils.findRequiredViewAsType(source, R.id.reject_btn, "field 'rejectButton'", Button.class);
    target.passButton = Utils.findRequiredViewAsType(source, R.id.pass_btn, "field 'passButton'", Button.class);
    // checkLayout is looked up and bound, but ChildCorpItem.handleView never reads it.
    target.checkLayout = Utils.findRequiredViewAsType(source, R.id.check_layout_buttons, "field 'checkLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChildCorpItem.ChildCorpItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHead = null;
    target.itemName = null;
    target.itemMobile = null;
    target.itemTime = null;
    target.rejectButton = null;
    target.passButton = null;
    target.checkLayout = null;
  }
}
