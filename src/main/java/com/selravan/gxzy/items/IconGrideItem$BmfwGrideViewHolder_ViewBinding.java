/*
 * Connects an IconGrideItem.BmfwGrideViewHolder to its image and text views by id, casting each to
 * its declared type. unbind releases both references again; a second unbind throws because target
 * is already null.
 */
package com.selravan.gxzy.items;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class IconGrideItem$BmfwGrideViewHolder_ViewBinding implements Unbinder {
  private IconGrideItem.BmfwGrideViewHolder target;

  @UiThread
  public IconGrideItem$BmfwGrideViewHolder_ViewBinding(IconGrideItem.BmfwGrideViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup throw, naming the quoted field.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'itemImage'", ImageView.class);
    target.itemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'itemText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconGrideItem.BmfwGrideViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemImage = null;
    target.itemText = null;
  }
}
