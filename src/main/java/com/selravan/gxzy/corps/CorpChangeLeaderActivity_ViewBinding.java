/*
 * Connects CorpChangeLeaderActivity's progress layout, list, search field and scroll view to the
 * views with matching ids. It routes clicks on the search, clear and transfer buttons to btnClick,
 * which dispatches on the view id. The constructor fills the fields and installs the three
 * listeners. unbind clears the fields, detaches the listeners and drops the target, and it throws
 * IllegalStateException when called a second time.
 */
package com.selravan.gxzy.corps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.MyScrollView;
import com.selravan.gxzy.views.ProgressLayout;

public class CorpChangeLeaderActivity_ViewBinding implements Unbinder {
  private CorpChangeLeaderActivity target;

  private View viewSerachBtn;

  private View viewInputClear;

  private View viewBtnCorpChange;

  @UiThread
  public CorpChangeLeaderActivity_ViewBinding(CorpChangeLeaderActivity target) {
    // Searches the activity window's decor view, so the layout must already be set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CorpChangeLeaderActivity_ViewBinding(final CorpChangeLeaderActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has a different type, naming
    // the field in the message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.inputEdit = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'inputEdit'", EditText.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.my_scroll, "field 'myScrollView'", MyScrollView.class);
    // All three buttons share one btnClick entry point, so a new button needs a case there as well
    // as a binding here.
    view = Utils.findRequiredView(source, R.id.serach_btn, "method 'btnClick'");
    viewSerachBtn = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap on
    // search or transfer runs btnClick once.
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
    view = Utils.findRequiredView(source, R.id.btn_corp_change, "method 'btnClick'");
    viewBtnCorpChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CorpChangeLeaderActivity target = this.target;
    // Clearing target first turns any later unbind into an exception instead of a second clearing
    // pass.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.rlv = null;
    target.inputEdit = null;
    target.myScrollView = null;

    // Listeners are removed from the kept views so they no longer call back into the activity.
    viewSerachBtn.setOnClickListener(null);
    viewSerachBtn = null;
    viewInputClear.setOnClickListener(null);
    viewInputClear = null;
    viewBtnCorpChange.setOnClickListener(null);
    viewBtnCorpChange = null;
  }
}
