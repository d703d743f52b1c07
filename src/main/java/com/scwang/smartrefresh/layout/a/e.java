/*
 * A contract with no behaviour of its own, whose methods take or return Android views, motion
 * events and animator update listeners; two View-returning methods are marked never to return
 * null.
 */
package com.scwang.smartrefresh.layout.a;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

public interface e {

    ValueAnimator.AnimatorUpdateListener I(int value);

    void a(i layout, View header, View footer);

    void a(k target);

    void b(MotionEvent event);

    @NonNull
    View bU();

    boolean bV();

    boolean bW();

    void d(int first, int second, int third);

    @NonNull
    View getView();

    void p(boolean enable);
}
