/*
 * Assigns the itemTime and itemName TextViews of a ServiceLogItem.ServiceLogView from the row.
 * unbind nulls them and target, and throws IllegalStateException if called again.
 */
package com.selravan.gxzy.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class ServiceLogItem$ServiceLogView_ViewBinding implements Unbinder {
  private ServiceLogItem.ServiceLogView target;

  public ServiceLogItem$ServiceLogView_ViewBinding(ServiceLogItem.ServiceLogView target, View source) {
    this.target = target;

    // Fails with a message naming itemTime when the layout lacks item_time or it is not a
    // TextView.
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceLogItem.ServiceLogView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTime = null;
    target.itemName = null;
  }
}
