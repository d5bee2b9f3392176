/*
 * Binds CaputreActivity's previewView field to its TextureView and routes clicks on the do_record
 * view to btnClick. unbind clears the field and the listener, and throws if called a second time.
 */
package com.selravan.gxzy.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class CaputreActivity_ViewBinding implements Unbinder {
  private CaputreActivity target;

  private View viewDoRecord;

  @UiThread
  public CaputreActivity_ViewBinding(CaputreActivity target) {
    // The decor view is the root, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaputreActivity_ViewBinding(final CaputreActivity target, View source) {
    this.target = target;

    View view;
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", TextureView.class);
    view = Utils.findRequiredView(source, R.id.do_record, "method 'btnClick'");
    viewDoRecord = view;
    // Rapid repeat taps are filtered, so one tap toggles recording only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.btnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CaputreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.previewView = null;

    // Removing the listener keeps the view from holding the activity through the anonymous
    // listener.
    viewDoRecord.setOnClickListener(null);
    viewDoRecord = null;
  }
}
