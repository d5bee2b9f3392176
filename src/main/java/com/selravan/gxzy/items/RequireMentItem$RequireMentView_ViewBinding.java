/*
 * Connects the four TextViews of a RequireMentItem.RequireMentView to their ids in the row. On
 * unbind it sets those fields and target to null; unbinding twice throws IllegalStateException.
 */
package com.selravan.gxzy.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class RequireMentItem$RequireMentView_ViewBinding implements Unbinder {
  private RequireMentItem.RequireMentView target;

  public RequireMentItem$RequireMentView_ViewBinding(RequireMentItem.RequireMentView target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, fails here with a message naming the field,
    // so the layout must define all four ids.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.item_address, "field 'itemAddress'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.itemStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'itemStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    RequireMentItem.RequireMentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemAddress = null;
    target.itemTime = null;
    target.itemStatus = null;
  }
}
