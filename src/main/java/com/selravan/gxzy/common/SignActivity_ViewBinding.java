/*
 * Binds SignActivity's name and hours text views, and routes clicks on the scan button to doclick
 * through a debouncing listener. unbind clears these fields and the listener, and throws if it is
 * called a second time.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  private View gotoScanView;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // Looks views up in the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    target.realname = Utils.findRequiredViewAsType(source, R.id.realname, "field 'realname'", TextView.class);
    target.serviceTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'serviceTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goto_scan, "method 'doclick'");
    // Kept only so that unbind can remove the listener, since the scan button has no activity
    // field.
    gotoScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.realname = null;
    target.serviceTime = null;

    gotoScanView.setOnClickListener(null);
    gotoScanView = null;
  }
}
