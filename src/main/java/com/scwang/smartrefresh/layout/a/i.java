/*
 * A chaining contract: every method except G and bS returns i so calls can be strung together,
 * while G yields a ValueAnimator and bS a non-null j.
 */
package com.scwang.smartrefresh.layout.a;

import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

public interface i {

    ValueAnimator G(int value);

    i H(int value);

    i a(int value, boolean flag);

    i a(@NonNull h component, int value);

    i a(@NonNull h component, boolean flag);

    i b(@NonNull com.scwang.smartrefresh.layout.b.b content);

    @NonNull
    j bS();

    i bT();

    i o(boolean enable);
}
