/*
 * Connects SearchActivity to its layout. It looks up history_layout and searchInput, stores them
 * in the activity's fields, and sends clicks on cancel_btn and btn_delete to the activity's
 * OnClick through debouncing listeners. unbind reverses this: it nulls the fields and detaches the
 * listeners, and a second call throws.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View viewCancelBtn;

  private View viewBtnDelete;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, as
    // SearchActivity.onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is of another type, naming
    // the field in the message.
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'historyLayout'", LinearLayout.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.searchInput, "field 'searchInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'OnClick'");
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'OnClick'");
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing target first makes any repeat call fail here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyLayout = null;
    target.searchInput = null;

    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
