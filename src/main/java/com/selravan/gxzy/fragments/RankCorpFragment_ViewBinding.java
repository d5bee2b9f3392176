/*
 * Binds the three views of an inflated ranking-list layout (the list, the progress view and the
 * pull-to-refresh layout) into a RankCorpFragment's fields, and clears them again. Each view is
 * looked up by id and cast to its field's type, and the quoted field name appears in the error
 * when a required id is missing. unbind may run only once, because it drops the target before
 * clearing the fields, so a second call throws.
 */
package com.selravan.gxzy.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baoyz.widget.PullRefreshLayout;
import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class RankCorpFragment_ViewBinding implements Unbinder {
  private RankCorpFragment target;

  public RankCorpFragment_ViewBinding(RankCorpFragment target, View source) {
    this.target = target;

    target.rlv = Utils.findRequiredViewAsType(source, R.id.rlv, "field 'rlv'", RecyclerView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'pullRefreshLayout'", PullRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RankCorpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed view tree be collected while the fragment instance
    // itself lives on.
    target.rlv = null;
    target.progressLayout = null;
    target.pullRefreshLayout = null;
  }
}
