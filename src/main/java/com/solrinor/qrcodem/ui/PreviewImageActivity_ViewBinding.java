/*
 * Fills PreviewImageActivity's image and GIF view fields from the views with ids intensify_image
 * and iv_gif under the given root; a missing or wrongly typed view fails with the field name in
 * its message. unbind nulls both fields.
 */
package com.solrinor.qrcodem.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solrinor.qrcodem.R;

import me.kareluo.intensify.image.IntensifyImageView;

import pl.droidsonroids.gif.GifImageView;

public class PreviewImageActivity_ViewBinding implements Unbinder {
    private PreviewImageActivity activity;

    @UiThread
    public PreviewImageActivity_ViewBinding(PreviewImageActivity activity, View source) {
        this.activity = activity;
        activity.mIntensifyImage = Utils.findRequiredViewAsType(source, R.id.intensify_image, "field 'mIntensifyImage'", IntensifyImageView.class);
        activity.mIvGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'mIvGif'", GifImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewImageActivity activity = this.activity;
        // The activity reference is cleared before the fields, so a later unbind call throws here.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        activity.mIntensifyImage = null;
        activity.mIvGif = null;
    }
}
