/*
 * Connects the menu layout to CorpManageActivity. The constructor looks up six required views
 * under a root view and gives each one a debouncing listener that forwards the tapped view to
 * btnClick, which then branches on its id. The views are kept in fields only so that unbind can
 * detach their listeners. unbind may be called once; a second call throws because target is
 * already null.
 */
package com.selravan.gxzy.corps;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selravan.gxzy.R;

public class CorpManageActivity_ViewBinding implements Unbinder {
  private CorpManageActivity target;

  private View viewCorpInfo;

  private View viewCorpChilds;

  private View viewActivityCheck;

  private View viewActivityMine;

  private View viewActivityAdd;

  private View viewRequireLayout;

  /**
   * Uses the window's decor view as the root, so it only finds the views after setContentView has
   * run.
   */
  public CorpManageActivity_ViewBinding(CorpManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CorpManageActivity_ViewBinding(final CorpManageActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout; the text names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.corp_info, "method 'btnClick'");
    viewCorpInfo = view;
    // Debouncing drops further clicks on any such listener until the main thread runs a posted
    // re-enable, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.corp_childs, "method 'btnClick'");
    viewCorpChilds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_check, "method 'btnClick'");
    viewActivityCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_mine, "method 'btnClick'");
    viewActivityMine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_add, "method 'btnClick'");
    viewActivityAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.require_layout, "method 'btnClick'");
    viewRequireLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the references they hold to the activity.
    viewCorpInfo.setOnClickListener(null);
    viewCorpInfo = null;
    viewCorpChilds.setOnClickListener(null);
    viewCorpChilds = null;
    viewActivityCheck.setOnClickListener(null);
    viewActivityCheck = null;
    viewActivityMine.setOnClickListener(null);
    viewActivityMine = null;
    viewActivityAdd.setOnClickListener(null);
    viewActivityAdd = null;
    viewRequireLayout.setOnClickListener(null);
    viewRequireLayout = null;
  }
}
