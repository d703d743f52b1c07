// Stand-in for the Intensify library's IntensifyImageView, not served here: shows a local image
// file, decoded at a reduced size, fitted into the view.
package me.kareluo.intensify.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class IntensifyImageView extends ImageView {

    /** Longest side, in pixels, a decoded image is sampled down to at most. */
    private static final int MAX_SIDE = 2048;

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Decodes the file at path and shows it. The sample size is the smallest power of two that
     * brings both sides within 2048 px. A file that cannot be decoded leaves the view empty.
     */
    public void setImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The image is decoded once and fitted, with no zoom or pan, while the library decodes
        // tiles of large images at the scale shown.
        setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
