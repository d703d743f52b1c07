/*
 * A chaining contract: three methods return j, the float argument is annotated to lie from 1.0 to
 * 10.0, and getLayout never returns null.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface j {

    j f(@FloatRange(from = 1.0, to = 10.0) float rate);

    @NonNull
    ViewGroup getLayout();

    j k(boolean enable);

    j l(boolean enable);
}
