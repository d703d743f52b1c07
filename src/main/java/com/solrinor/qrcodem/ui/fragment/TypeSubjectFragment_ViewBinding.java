/*
 * Fills TypeSubjectFragment's five views from the inflated view by id when bound, and sets them
 * back to null on unbind.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class TypeSubjectFragment_ViewBinding implements Unbinder {
  private TypeSubjectFragment target;

  @UiThread
  public TypeSubjectFragment_ViewBinding(TypeSubjectFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type.
    target.mTvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'mTvLength'", TextView.class);
    target.mIvDel = Utils.findRequiredViewAsType(source, R.id.iv_del, "field 'mIvDel'", ImageView.class);
    // mEtName comes from R.id.sp_wifi_type and mEtSubject from R.id.et_ssid, matching the ids in
    // the fragment's @BindView annotations.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.sp_wifi_type, "field 'mEtName'", EditText.class);
    target.mEtSubject = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSubject'", EditText.class);
    target.mEtBody = Utils.findRequiredViewAsType(source, R.id.et_body, "field 'mEtBody'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeSubjectFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLength = null;
    target.mIvDel = null;
    target.mEtName = null;
    target.mEtSubject = null;
    target.mEtBody = null;
  }
}
