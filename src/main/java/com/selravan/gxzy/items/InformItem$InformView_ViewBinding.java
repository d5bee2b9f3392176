/*
 * Connects an InformItem.InformView holder to its three text views by id and casts each to
 * TextView. unbind releases them by nulling the fields, and only the first unbind call succeeds.
 */
package com.selravan.gxzy.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class InformItem$InformView_ViewBinding implements Unbinder {
  private InformItem.InformView target;

  @UiThread
  public InformItem$InformView_ViewBinding(InformItem.InformView target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    // The field itemViewNum maps to id item_view. A lookup that finds no view, or a view that is
    // not a TextView, throws and names the quoted field.
    target.itemViewNum = Utils.findRequiredViewAsType(source, R.id.item_view, "field 'itemViewNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformItem.InformView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemTime = null;
    target.itemViewNum = null;
  }
}
