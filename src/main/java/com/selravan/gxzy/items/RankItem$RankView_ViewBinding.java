/*
 * Binds the five views of a RankItem.RankView from the row view to its fields and releases them in
 * unbind. After one unbind target is null, so a second call throws IllegalStateException.
 */
package com.selravan.gxzy.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class RankItem$RankView_ViewBinding implements Unbinder {
  private RankItem.RankView target;

  public RankItem$RankView_ViewBinding(RankItem.RankView target, View source) {
    this.target = target;

    // Each lookup casts to the given class and fails, naming the field, if the id is missing from
    // the layout. rank_item_head must therefore be a RoundedImageView.
    target.itemHead = Utils.findRequiredViewAsType(source, R.id.rank_item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.rank_item_name, "field 'itemName'", TextView.class);
    target.itemTimeTotal = Utils.findRequiredViewAsType(source, R.id.rank_item_time_total, "field 'itemTimeTotal'", TextView.class);
    target.itemTimeYear = Utils.findRequiredViewAsType(source, R.id.rank_item_time_year, "field 'itemTimeYear'", TextView.class);
    target.itemNumber = Utils.findRequiredViewAsType(source, R.id.rank_item_number, "field 'itemNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    RankItem.RankView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHead = null;
    target.itemName = null;
    target.itemTimeTotal = null;
    target.itemTimeYear = null;
    target.itemNumber = null;
  }
}
