// Stand-in for android-gif-drawable's GifImageView, not usable here: the real library decodes
// through native code that cannot load under Robolectric. Callers only set a GifDrawable on it
// with setImageDrawable, which a plain ImageView already handles (it redraws on invalidateSelf).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * XML src and background GIFs are not decoded here, unlike the real GifImageView.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
