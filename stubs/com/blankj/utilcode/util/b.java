// Stand-in for the utilcode library's FileIOUtils (short name b), not served here: writes a stream
// to a file.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class b {

    private b() {
    }

    /**
     * Writes all of is to filePath, creating its folders, and closes is. Returns whether the whole
     * stream was written.
     */
    public static boolean a(String filePath, InputStream is) {
        if (filePath == null || is == null) {
            c.closeQuietly(is);
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            c.closeQuietly(is);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            c.closeQuietly(is);
            c.closeQuietly(out);
        }
    }
}
