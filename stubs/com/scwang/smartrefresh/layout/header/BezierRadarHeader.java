/*
 * Stand-in for SmartRefreshLayout's BezierRadarHeader, not served here: a thin bar above the list
 * that holds its two colours and paints its background in the primary one. No pull animation.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

public class BezierRadarHeader extends View {

    /** Height used when the layout does not fix one, in dp. */
    private static final int BAR_HEIGHT_DP = 4;

    private int accentColor;
    private int primaryColor;

    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the accent colour from a colour resource.
     */
    public BezierRadarHeader N(@ColorRes int colorRes) {
        // The accent colour is only stored and nothing draws with it, while the library's header
        // paints its radar and dots in it.
        accentColor = ContextCompat.getColor(getContext(), colorRes);
        return this;
    }

    /**
     * Sets the primary colour from a colour resource and paints the background with it.
     */
    public BezierRadarHeader O(@ColorRes int colorRes) {
        primaryColor = ContextCompat.getColor(getContext(), colorRes);
        setBackgroundColor(primaryColor);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A plain View would take all the offered height for wrap_content and hide the list
        // below it, so an unfixed height becomes a thin bar.
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = Math.round(BAR_HEIGHT_DP * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
