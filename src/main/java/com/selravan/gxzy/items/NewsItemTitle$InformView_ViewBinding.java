/*
 * Connects a NewsItemTitle.InformView holder to its single title TextView by id, failing at
 * construction if the view is absent or of another type. unbind nulls it; target is cleared first,
 * so a repeated unbind throws.
 */
package com.selravan.gxzy.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class NewsItemTitle$InformView_ViewBinding implements Unbinder {
  private NewsItemTitle.InformView target;

  @UiThread
  public NewsItemTitle$InformView_ViewBinding(NewsItemTitle.InformView target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsItemTitle.InformView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
  }
}
