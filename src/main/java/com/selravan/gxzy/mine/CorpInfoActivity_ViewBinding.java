/*
 * Connects CorpInfoActivity's fields to the views in its layout and sends clicks on the join
 * button to join. A lookup throws if an id is missing from the layout or the view has another
 * type. unbind nulls the fields and removes the join listener, and it can run only once.
 */
package com.selravan.gxzy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class CorpInfoActivity_ViewBinding implements Unbinder {
  private CorpInfoActivity target;

  /**
   * Kept here so the listener can be removed in unbind after target.joinBtn has been nulled.
   */
  private View viewJoinBtn;

  public CorpInfoActivity_ViewBinding(CorpInfoActivity target) {
    // Searches the whole window decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CorpInfoActivity_ViewBinding(final CorpInfoActivity target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.itemHead = Utils.findRequiredViewAsType(source, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.itemTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'itemTime'", TextView.class);
    target.itemNumber = Utils.findRequiredViewAsType(source, R.id.service_number, "field 'itemNumber'", TextView.class);
    target.chargeHead = Utils.findRequiredViewAsType(source, R.id.charge_head, "field 'chargeHead'", RoundedImageView.class);
    target.chargeName = Utils.findRequiredViewAsType(source, R.id.charge_name, "field 'chargeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_btn, "field 'joinBtn' and method 'join'");
    target.joinBtn = Utils.castView(view, R.id.join_btn, "field 'joinBtn'", Button.class);
    viewJoinBtn = view;
    // Clicks go through a debouncing listener, so a quick double tap calls join once. join also
    // disables the button itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.join(p0);
      }
    });
    target.corpPeopleNumber = Utils.findRequiredViewAsType(source, R.id.corp_people_number, "field 'corpPeopleNumber'", TextView.class);
    target.ownerTime = Utils.findRequiredViewAsType(source, R.id.owner_time, "field 'ownerTime'", TextView.class);
    // onCreate registers its scroll listener on this view, which is why binding has to run before
    // that call.
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
  }

  @Override
  public void unbind() {
    CorpInfoActivity target = this.target;
    // A second unbind throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
    target.itemHead = null;
    target.itemName = null;
    target.itemTime = null;
    target.itemNumber = null;
    target.chargeHead = null;
    target.chargeName = null;
    target.joinBtn = null;
    target.corpPeopleNumber = null;
    target.ownerTime = null;
    target.myScrollView = null;

    // Only the join button was given a listener, so it is the only one detached here.
    viewJoinBtn.setOnClickListener(null);
    viewJoinBtn = null;
  }
}
