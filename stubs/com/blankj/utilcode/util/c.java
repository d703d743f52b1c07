// Stand-in for the utilcode library's FileUtils (short name c), not served here: the few file
// helpers the app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class c {

    private c() {
    }

    /** Whether a file exists at path; false for a null or empty path. */
    public static boolean j(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Copies the file src to dst, creating dst's folders. Returns whether the copy succeeded. */
    public static boolean c(String src, String dst) {
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        try {
            return b.a(dst, new FileInputStream(src));
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates the folder dir if missing. Returns whether it exists as a folder. */
    public static boolean k(String dir) {
        if (dir == null || dir.length() == 0) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** The file name of path without its folder and extension, e.g. "a/b/eye_1.png" gives "eye_1". */
    public static String l(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf(File.separatorChar);
        String name = slash == -1 ? path : path.substring(slash + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
