/*
 * Binds FeedbackActivity's three text fields by id and routes clicks on the submit button to
 * submitBtnClick. unbind clears those fields and the listener, and it throws if called twice.
 */
package com.selravan.gxzy.mine;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View viewFeedbackSubmitBtn;

  /**
   * Looks views up under the window's decor view, so setContentView must have run first.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.realname = Utils.findRequiredViewAsType(source, R.id.feedback_realname, "field 'realname'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.feedback_mobile, "field 'mobile'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'content'", EditText.class);
    // Only the listener is needed here, so the view is kept just to detach that listener in
    // unbind.
    view = Utils.findRequiredView(source, R.id.feedback_submit_btn, "method 'submitBtnClick'");
    viewFeedbackSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.realname = null;
    target.mobile = null;
    target.content = null;

    viewFeedbackSubmitBtn.setOnClickListener(null);
    viewFeedbackSubmitBtn = null;
  }
}
