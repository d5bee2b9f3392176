/*
 * Looks up the five rank row views of a RankCorpItem.RankCorpView by id and stores them in its
 * fields. unbind nulls the same five fields and clears target, so calling unbind a second time
 * throws IllegalStateException.
 */
package com.selravan.gxzy.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;

public class RankCorpItem$RankCorpView_ViewBinding implements Unbinder {
  private RankCorpItem.RankCorpView target;

  public RankCorpItem$RankCorpView_ViewBinding(RankCorpItem.RankCorpView target, View source) {
    this.target = target;

    target.itemNumber = Utils.findRequiredViewAsType(source, R.id.rank_item_number, "field 'itemNumber'", TextView.class);
    // rank_item_head must be a RoundedImageView, not just any ImageView, or the lookup fails
    // naming itemHead; each quoted string is used only in that failure message.
    target.itemHead = Utils.findRequiredViewAsType(source, R.id.rank_item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.rank_item_name, "field 'itemName'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.rank_item_time, "field 'itemTime'", TextView.class);
    target.itemDesc = Utils.findRequiredViewAsType(source, R.id.rank_item_desc, "field 'itemDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    RankCorpItem.RankCorpView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNumber = null;
    target.itemHead = null;
    target.itemName = null;
    target.itemTime = null;
    target.itemDesc = null;
  }
}
