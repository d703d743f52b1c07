/*
 * Binds the generate button and the type grid of GenerateQrCodeActivity to views found by id in
 * source, and clears both fields on unbind.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class GenerateQrCodeActivity_ViewBinding implements Unbinder {
  private GenerateQrCodeActivity target;

  @UiThread
  public GenerateQrCodeActivity_ViewBinding(GenerateQrCodeActivity target, View source) {
    this.target = target;

    target.mBtnGenerate = Utils.findRequiredViewAsType(source, R.id.btn_generate, "field 'mBtnGenerate'", Button.class);
    target.mRvIcon = Utils.findRequiredViewAsType(source, R.id.rv_icon, "field 'mRvIcon'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenerateQrCodeActivity target = this.target;
    // A second unbind finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnGenerate = null;
    target.mRvIcon = null;
  }
}
