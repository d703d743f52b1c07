/*
 * Binds HistoryActivity's refresh header, history list, refresh layout and delete button to views
 * found by id in source, and unbind clears all four fields.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view is not of the requested
    // class, so the layout must provide all four.
    target.mBrhHistory = Utils.findRequiredViewAsType(source, R.id.brh_history, "field 'mBrhHistory'", BezierRadarHeader.class);
    target.mRvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRvHistory'", RecyclerView.class);
    target.mSrlHistory = Utils.findRequiredViewAsType(source, R.id.srl_history, "field 'mSrlHistory'", SmartRefreshLayout.class);
    target.mFabDel = Utils.findRequiredViewAsType(source, R.id.fab_del, "field 'mFabDel'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // Unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrhHistory = null;
    target.mRvHistory = null;
    target.mSrlHistory = null;
    target.mFabDel = null;
  }
}
