/*
 * Looks up the four text views of an activity row in the given root view and stores them in the
 * holder's fields, then sets those fields to null again in unbind. Binding happens once, in the
 * constructor. Unbind may run only once: a second call finds target already null and throws
 * IllegalStateException.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class ActivityItem$ActivityView_ViewBinding implements Unbinder {
  private ActivityItem.ActivityView target;

  @UiThread
  public ActivityItem$ActivityView_ViewBinding(ActivityItem.ActivityView target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if an id is missing from the layout or has another
    // view type, and names the quoted field in its message.
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'itemTime'", TextView.class);
    target.corpName = Utils.findRequiredViewAsType(source, R.id.item_corp_name, "field 'corpName'", TextView.class);
    target.itemAddress = Utils.findRequiredViewAsType(source, R.id.item_address, "field 'itemAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityItem.ActivityView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.itemTime = null;
    target.corpName = null;
    target.itemAddress = null;
  }
}
