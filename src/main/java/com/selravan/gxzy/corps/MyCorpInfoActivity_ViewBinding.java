/*
 * Connects MyCorpInfoActivity's annotated view fields and click methods to the views in a layout,
 * and later disconnects them. The constructor finds each required view by id, casts it to the
 * field's type, and assigns it to the activity. Five views also get DebouncingOnClickListener
 * instances that forward clicks to changeAvatar, checkClick or btnClick. Those five views are kept
 * here so unbind can remove their listeners. unbind also nulls the activity's fields and can run
 * only once.
 */
package com.selravan.gxzy.corps;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class MyCorpInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private MyCorpInfoActivity target;

    /**
     * Views with click listeners, held so unbind can detach each listener.
     */
    private View itemHeadView;
    private View waitCheckNumberView;
    private View radioButtonView;
    private View btnDeleteView;
    private View btnChangeLeaderView;

    @UiThread
    public MyCorpInfoActivity_ViewBinding(MyCorpInfoActivity target) {
        // Uses the window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCorpInfoActivity_ViewBinding(final MyCorpInfoActivity target, View source) {
        this.target = target;

        // The quoted description goes into the error raised when a required id is missing from the
        // layout.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
        target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
        // The header avatar is both a field and a click target, so it is found once, then cast and
        // given a listener.
        View view = Utils.findRequiredView(source, R.id.item_head, "field 'itemHead' and method 'changeAvatar'");
        target.itemHead = Utils.castView(view, R.id.item_head, "field 'itemHead'", RoundedImageView.class);
        this.itemHeadView = view;
        // Tapping the avatar calls changeAvatar, which does nothing unless the user is the owner.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeAvatar(p0);
            }
        });
        target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
        target.itemTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'itemTime'", TextView.class);
        target.itemNumber = Utils.findRequiredViewAsType(source, R.id.service_number, "field 'itemNumber'", TextView.class);
        target.chargeHead = Utils.findRequiredViewAsType(source, R.id.charge_head, "field 'chargeHead'", RoundedImageView.class);
        target.chargeName = Utils.findRequiredViewAsType(source, R.id.charge_name, "field 'chargeName'", TextView.class);
        // The pending-review label opens the review screen through checkClick.
        view = Utils.findRequiredView(source, R.id.wait_check_number, "field 'waitCheckNumber' and method 'checkClick'");
        target.waitCheckNumber = Utils.castView(view, R.id.wait_check_number, "field 'waitCheckNumber'", TextView.class);
        this.waitCheckNumberView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkClick(p0);
            }
        });
        target.corpPeopleNumber = Utils.findRequiredViewAsType(source, R.id.corp_people_number, "field 'corpPeopleNumber'", TextView.class);
        target.ownerTime = Utils.findRequiredViewAsType(source, R.id.owner_time, "field 'ownerTime'", TextView.class);
        // The check-all box forwards its clicks to btnClick, which reads the box's checked state.
        view = Utils.findRequiredView(source, R.id.btn_checkeall, "field 'radioButton' and method 'btnClick'");
        target.radioButton = Utils.castView(view, R.id.btn_checkeall, "field 'radioButton'", CheckBox.class);
        this.radioButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
        // Delete and change-leader have no fields; they are bound only for clicks, and btnClick
        // tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'btnClick'");
        this.btnDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_change_leader, "method 'btnClick'");
        this.btnChangeLeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MyCorpInfoActivity target = this.target;
        // Calling unbind twice throws instead of clearing again.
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
        target.waitCheckNumber = null;
        target.corpPeopleNumber = null;
        target.ownerTime = null;
        target.radioButton = null;
        target.myScrollView = null;

        // Listeners are removed so the views no longer hold references back to the activity.
        this.itemHeadView.setOnClickListener(null);
        this.itemHeadView = null;
        this.waitCheckNumberView.setOnClickListener(null);
        this.waitCheckNumberView = null;
        this.radioButtonView.setOnClickListener(null);
        this.radioButtonView = null;
        this.btnDeleteView.setOnClickListener(null);
        this.btnDeleteView = null;
        this.btnChangeLeaderView.setOnClickListener(null);
        this.btnChangeLeaderView = null;
    }
}
