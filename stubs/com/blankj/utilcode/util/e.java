// Stand-in for the utilcode library's LogUtils (short name e), not served here: debug logging.
package com.blankj.utilcode.util;

import android.util.Log;

public final class e {

    private static final String TAG = "qrcodem";

    private e() {
    }

    /** Logs the contents, joined by spaces, at debug level. */
    public static void a(Object... contents) {
        StringBuilder sb = new StringBuilder();
        if (contents == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(String.valueOf(contents[i]));
            }
        }
        // This stub logs one plain line under the fixed tag qrcodem, whereas utilcode's LogUtils
        // by default takes its tag from the calling class and adds a bordered header.
        Log.d(TAG, sb.toString());
    }
}
