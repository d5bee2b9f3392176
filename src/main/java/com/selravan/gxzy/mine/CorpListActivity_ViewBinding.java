/*
 * Connects CorpListActivity's four view fields and its btnClick handler to the inflated layout.
 * The constructor looks up each required view by id and casts it, then routes clicks on serach_btn
 * and input_clear to target.btnClick through debouncing listeners. unbind clears those fields and
 * listeners, and a second call throws because target is already null.
 */
package com.selravan.gxzy.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class CorpListActivity_ViewBinding implements Unbinder {
  private CorpListActivity target;

  private View viewSerachBtn;

  private View viewInputClear;

  public CorpListActivity_ViewBinding(CorpListActivity target) {
    // Uses the activity's decor view as the lookup root, so setContentView must have run first, as
    // it does before ButterKnife.bind in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public CorpListActivity_ViewBinding(final CorpListActivity target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputEdit'", EditText.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.serach_btn, "method 'btnClick'");
    viewSerachBtn = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before its reset
    // runs, so one quick double tap does not run btnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_clear, "method 'btnClick'");
    viewInputClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CorpListActivity target = this.target;
    // target is nulled first, so any later unbind call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
    target.inputEdit = null;
    target.myScrollView = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    viewSerachBtn.setOnClickListener(null);
    viewSerachBtn = null;
    viewInputClear.setOnClickListener(null);
    viewInputClear = null;
  }
}
