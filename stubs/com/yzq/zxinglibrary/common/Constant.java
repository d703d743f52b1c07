// Stand-in for the zxing scanner library's Constant, not served here: only the app folder the
// callers use.
package com.yzq.zxinglibrary.common;

import android.os.Environment;

public class Constant {

    /** The app's folder on external storage. */
    public static String FILE_DIR = Environment.getExternalStorageDirectory() + "/qrcodem";
}
