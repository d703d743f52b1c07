/*
 * Holds twelve view references for GenerateQrCodeDetailActivity. Each view is looked up by id in
 * the source view and written into the activity's field, and unbind sets all twelve back to null.
 * The constructor must run before the activity touches any of these fields, and unbind can run
 * once, after which target is null.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class GenerateQrCodeDetailActivity_ViewBinding implements Unbinder {
  private GenerateQrCodeDetailActivity target;

  @UiThread
  public GenerateQrCodeDetailActivity_ViewBinding(GenerateQrCodeDetailActivity target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails on a missing id or on a view of a different
    // class; the quoted string names the field in that error.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    // The lookup requests TextView, so any view at et_url whose class is TextView or a subclass of
    // it passes.
    target.mEtUrl = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", TextView.class);
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'mIvCode'", ImageView.class);
    target.mRvIcon = Utils.findRequiredViewAsType(source, R.id.rv_icon, "field 'mRvIcon'", RecyclerView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'mCardView'", CardView.class);
    target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", Button.class);
    target.mBtnReplace = Utils.findRequiredViewAsType(source, R.id.btn_replace, "field 'mBtnReplace'", Button.class);
    target.mIvColor = Utils.findRequiredViewAsType(source, R.id.iv_color, "field 'mIvColor'", ImageView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mIvPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'mIvPic'", ImageView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mFlMask = Utils.findRequiredViewAsType(source, R.id.fl_mask, "field 'mFlMask'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the member first makes a repeated unbind throw instead
    // of clearing the fields twice.
    GenerateQrCodeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mEtUrl = null;
    target.mIvCode = null;
    target.mRvIcon = null;
    target.mCardView = null;
    target.mBtnSave = null;
    target.mBtnReplace = null;
    target.mIvColor = null;
    target.mIvLogo = null;
    target.mIvPic = null;
    target.mPbLoading = null;
    target.mFlMask = null;
  }
}
