/*
 * Fills ReplaceCodeActivity's two image views and two buttons from the views with ids iv_src,
 * iv_dst, btn_gallery and btn_save under the given root; a missing or wrongly typed view fails
 * with the field name in the message. unbind clears the four fields and the activity reference.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

public class ReplaceCodeActivity_ViewBinding implements Unbinder {
    private ReplaceCodeActivity activity;

    @UiThread
    public ReplaceCodeActivity_ViewBinding(ReplaceCodeActivity activity, View source) {
        this.activity = activity;
        activity.mIvSrc = Utils.findRequiredViewAsType(source, R.id.iv_src, "field 'mIvSrc'", ImageView.class);
        activity.mIvDst = Utils.findRequiredViewAsType(source, R.id.iv_dst, "field 'mIvDst'", ImageView.class);
        activity.mBtnGallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'mBtnGallery'", Button.class);
        activity.mBtnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mBtnSave'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplaceCodeActivity activity = this.activity;
        // A second unbind finds the reference already null and throws, so each binding can be
        // cleared only once.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mIvSrc = null;
        activity.mIvDst = null;
        activity.mBtnGallery = null;
        activity.mBtnSave = null;
    }
}
