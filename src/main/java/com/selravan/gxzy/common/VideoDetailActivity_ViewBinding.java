/*
 * Connects VideoDetailActivity's progress_layout field and share button through ButterKnife.bind.
 * The button forwards clicks to doShare. unbind clears the field and the listener, and it may run
 * only once.
 */
package com.selravan.gxzy.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  private View viewBtnShare;

  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Uses the window's decor view as the root for finding views.
    this(target, target.getWindow().getDecorView());
  }

  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'doShare'");
    viewBtnShare = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap opens only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doShare(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;

    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
  }
}
