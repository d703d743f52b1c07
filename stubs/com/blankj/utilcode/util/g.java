// Stand-in for the utilcode library's ToastUtils (short name g), not served here: toasts a string
// resource from any thread, using the application kept by h as context.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class g {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private g() {
    }

    /** Short toast of the string resource resId. */
    public static void f(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    /** Long toast of the string resource resId. */
    public static void g(int resId) {
        show(resId, Toast.LENGTH_LONG);
    }

    private static void show(final int resId, final int duration) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(h.S(), resId, duration).show();
            }
        });
    }
}
