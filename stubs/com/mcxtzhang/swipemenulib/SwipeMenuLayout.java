/*
 * Stand-in for SwipeDelMenuLayout's SwipeMenuLayout, not served here: a horizontal row whose
 * first child (the content) fills the width left by the menu buttons after it. The buttons are
 * always shown, so content and buttons all take taps; there is no swipe.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {

    private boolean ios;
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            content.setLayoutParams(lp);
        }
    }

    /** Stores the ios-style flag. */
    public SwipeMenuLayout g(boolean ios) {
        this.ios = ios;
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        // The flag is only stored: the menu here is always shown, while in the library false keeps
        // a row from being swiped open.
        this.swipeEnable = swipeEnable;
    }
}
