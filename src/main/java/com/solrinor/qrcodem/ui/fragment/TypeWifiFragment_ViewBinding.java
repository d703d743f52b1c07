/*
 * Wires and clears the fragment's three view fields for ButterKnife: the constructor looks up each
 * id in the inflated view, and unbind, which may run only once, sets the fields back to null.
 */
package com.solrinor.qrcodem.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class TypeWifiFragment_ViewBinding implements Unbinder {
    private TypeWifiFragment target;

    @UiThread
    public TypeWifiFragment_ViewBinding(TypeWifiFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mSpWifiType = Utils.findRequiredViewAsType(source, R.id.sp_wifi_type, "field 'mSpWifiType'", AppCompatSpinner.class);
        target.mEtSsid = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'mEtSsid'", EditText.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TypeWifiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind fail at the check above.
        this.target = null;

        target.mSpWifiType = null;
        target.mEtSsid = null;
        target.mEtPwd = null;
    }
}
