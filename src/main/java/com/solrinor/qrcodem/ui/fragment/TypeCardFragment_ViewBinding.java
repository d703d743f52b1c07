/*
 * Fills TypeCardFragment's four EditText fields from the inflated view by id when bound, and sets
 * them back to null on unbind.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class TypeCardFragment_ViewBinding implements Unbinder {
  private TypeCardFragment target;

  @UiThread
  public TypeCardFragment_ViewBinding(TypeCardFragment target, View source) {
    this.target = target;

    // Fails if the id is missing or the view is not an EditText; the description string names the
    // field in that error.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'mEtCompany'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypeCardFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtTel = null;
    target.mEtEmail = null;
    target.mEtCompany = null;
  }
}
