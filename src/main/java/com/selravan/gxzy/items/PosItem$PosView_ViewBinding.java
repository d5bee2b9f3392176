/*
 * Fills itemName of a PosItem.PosView from its row view; unbind clears it again, and a second
 * unbind throws.
 */
package com.selravan.gxzy.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class PosItem$PosView_ViewBinding implements Unbinder {
  private PosItem.PosView target;

  public PosItem$PosView_ViewBinding(PosItem.PosView target, View source) {
    this.target = target;

    // Fails with a message naming itemName if item_name is missing or is not a TextView.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    PosItem.PosView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
  }
}
