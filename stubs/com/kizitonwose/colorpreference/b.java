// Stand-in for the ColorPreference library's swatch painter, not served here: fills an ImageView
// with a circle or square of one colour, ringed when selected.
package com.kizitonwose.colorpreference;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public class b {

    private b() {
    }

    /**
     * Sets a GradientDrawable filled with color as the view's image. The drawable has no intrinsic
     * size, so it takes the whole area of the view. A selected swatch gets a 3dp stroke in black
     * or white, whichever stands out against the colour.
     */
    public static void a(ImageView view, int color, boolean selected, a_2 shape) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape == a_2.SQUARE ? GradientDrawable.RECTANGLE : GradientDrawable.OVAL);
        drawable.setColor(color);
        if (selected) {
            int strokeWidth = Math.round(3 * view.getResources().getDisplayMetrics().density);
            drawable.setStroke(strokeWidth, isLight(color) ? Color.BLACK : Color.WHITE);
        }
        view.setImageDrawable(drawable);
    }

    private static boolean isLight(int color) {
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color);
        return luminance > 160;
    }
}
