/*
 * Connects RankFragment to its inflated layout. The progress view, both tab labels and underlines,
 * and the list container are looked up by id and stored in the fragment's fields, and taps on
 * either tab view are routed to RankFragment.tabClick. The two tab views are also kept here so
 * that unbind can detach their listeners. unbind is single-use: it clears the target first, so a
 * second call throws. It then nulls every field and listener so that no view keeps a reference to
 * the fragment.
 */
package com.selravan.gxzy.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;
import com.selravan.gxzy.views.ProgressLayout;

public class RankFragment_ViewBinding implements Unbinder {
  private RankFragment target;

  private View peopleTabView;
  private View corpTabView;

  public RankFragment_ViewBinding(final RankFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", ProgressLayout.class);
    target.peopleTxt = Utils.findRequiredViewAsType(source, R.id.people_txt, "field 'peopleTxt'", TextView.class);
    target.peopleUnderline = Utils.findRequiredViewAsType(source, R.id.people_underline, "field 'peopleUnderline'", TextView.class);
    target.corpTxt = Utils.findRequiredViewAsType(source, R.id.corp_txt, "field 'corpTxt'", TextView.class);
    target.corpUnderline = Utils.findRequiredViewAsType(source, R.id.corp_underline, "field 'corpUnderline'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'frameLayout'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.people_tab, "method 'tabClick'");
    peopleTabView = view;
    // Both tabs share tabClick, which tells them apart by view id. The debouncing listener drops
    // rapid repeat taps, so a burst of taps is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tabClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_tab, "method 'tabClick'");
    corpTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tabClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.peopleTxt = null;
    target.peopleUnderline = null;
    target.corpTxt = null;
    target.corpUnderline = null;
    target.frameLayout = null;

    peopleTabView.setOnClickListener(null);
    peopleTabView = null;
    corpTabView.setOnClickListener(null);
    corpTabView = null;
  }
}
