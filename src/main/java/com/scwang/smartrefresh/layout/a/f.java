/*
 * Adds to h one boolean-in, boolean-out method that RestrictTo limits to library, library-group
 * and subclass use.
 */
package com.scwang.smartrefresh.layout.a;

import android.support.annotation.RestrictTo;

public interface f extends h {

    @RestrictTo({RestrictTo.Scope.LIBRARY,RestrictTo.Scope.LIBRARY_GROUP,RestrictTo.Scope.SUBCLASSES})
    boolean q(boolean enable);
}
