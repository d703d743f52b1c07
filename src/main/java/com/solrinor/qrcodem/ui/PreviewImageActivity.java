/*
 * Shows one local image file, named by the image_path extra, in one of two views. A GIF path goes
 * to the GifImageView through a GifDrawable, any other path to the IntensifyImageView, and the
 * other view is hidden. The drawable is kept so onDestroy can stop and recycle it.
 */
package com.solrinor.qrcodem.ui;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.solrinor.comm.util.gif.GifUtils;
import com.solrinor.qrcodem.BaseActivity;
import com.solrinor.qrcodem.R;

import java.io.File;

import me.kareluo.intensify.image.IntensifyImageView;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class PreviewImageActivity extends BaseActivity {

    @BindView(R.id.intensify_image)
    IntensifyImageView mIntensifyImage;
    @BindView(R.id.iv_gif)
    GifImageView mIvGif;
    private GifDrawable gifDrawable;

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("image_path");
        // An empty extra or a path with no file behind it leaves both views as the layout sets
        // them.
        if (!TextUtils.isEmpty(url) && new File(url).exists()) {
            if (GifUtils.isGifUrl(url)) {
                mIntensifyImage.setVisibility(View.GONE);
                mIvGif.setVisibility(View.VISIBLE);
                gifDrawable = GifUtils.loadGifFromFile(url);
                // When loadGifFromFile gives null, the GIF view stays visible without a drawable.
                if (gifDrawable != null) {
                    gifDrawable.ac(0);
                    mIvGif.setImageDrawable(gifDrawable);
                }
            } else {
                mIvGif.setVisibility(View.GONE);
                mIntensifyImage.setVisibility(View.VISIBLE);
                mIntensifyImage.setImage(url);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the GIF branch sets the field, so this is skipped for other images.
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_image;
    }
}
