/*
 * Binding class that ButterKnife.bind creates for VideoNewsFragment. It fills the fragment's three
 * view fields from the inflated layout, and its unbind clears them.
 */
package com.selravan.gxzy.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;

public class VideoNewsFragment_ViewBinding implements Unbinder {
  private VideoNewsFragment target;

  public VideoNewsFragment_ViewBinding(VideoNewsFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is missing from the layout or the view
    // has another type.
    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoNewsFragment target = this.target;
    // Only the first unbind can succeed, because it clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlv = null;
    target.pullRefreshLayout = null;
    target.videoLayout = null;
  }
}
