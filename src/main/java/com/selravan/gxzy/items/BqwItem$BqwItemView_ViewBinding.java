/*
 * Looks up the single title text view of this row in the given root view and stores it in the
 * holder, then sets it to null in unbind. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class BqwItem$BqwItemView_ViewBinding implements Unbinder {
  private BqwItem.BqwItemView target;

  @UiThread
  public BqwItem$BqwItemView_ViewBinding(BqwItem.BqwItemView target, View source) {
    this.target = target;

    target.bqwTxt = Utils.findRequiredViewAsType(source, R.id.bqw_txt, "field 'bqwTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BqwItem.BqwItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bqwTxt = null;
  }
}
