/*
 * Fills the activity's nine view fields from a root view, looking up each view by id and checking
 * its class, and sets them all back to null on unbind. One instance covers one bind and unbind
 * pair; target holds the activity until unbind and marks the bindings as cleared once it is null.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

import pl.droidsonroids.gif.GifImageView;

public class ScanQrCodeDetailActivity_ViewBinding implements Unbinder {
  private ScanQrCodeDetailActivity target;

  @UiThread
  public ScanQrCodeDetailActivity_ViewBinding(ScanQrCodeDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of a different class fails the whole
    // bind; the quoted string names the field in that failure.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", TextView.class);
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'mIvCode'", GifImageView.class);
    target.mRvIcon = Utils.findRequiredViewAsType(source, R.id.rv_icon, "field 'mRvIcon'", RecyclerView.class);
    target.mTvScanType = Utils.findRequiredViewAsType(source, R.id.tv_scan_type, "field 'mTvScanType'", TextView.class);
    target.mTvScanTime = Utils.findRequiredViewAsType(source, R.id.tv_scan_time, "field 'mTvScanTime'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mBtnRescan = Utils.findRequiredViewAsType(source, R.id.btn_rescan, "field 'mBtnRescan'", Button.class);
    target.mBtnGenerate = Utils.findRequiredViewAsType(source, R.id.btn_generate, "field 'mBtnGenerate'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeDetailActivity target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the bindings count as released from this
    // point on.
    this.target = null;

    target.mIvIcon = null;
    target.mEtUrl = null;
    target.mIvCode = null;
    target.mRvIcon = null;
    target.mTvScanType = null;
    target.mTvScanTime = null;
    target.mTvType = null;
    target.mBtnRescan = null;
    target.mBtnGenerate = null;
  }
}
