// Stand-in for the utilcode library's CrashUtils (short name a_2), not served here: writes a crash
// log file for every uncaught exception, then hands on to the previous default handler.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class a_2 {

    private a_2() {
    }

    /** Installs the handler; crash logs go into dir, which is created when a crash is written. */
    public static void c(final String dir) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable ex) {
                writeLog(dir, t, ex);
                if (previous != null) {
                    previous.uncaughtException(t, ex);
                }
            }
        });
    }

    private static void writeLog(String dir, Thread t, Throwable ex) {
        Date now = new Date();
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        String name = "crash_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.US).format(now) + ".txt";
        File folder = new File(dir);
        folder.mkdirs();
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(new File(folder, name)));
            out.println("Crash time: " + stamp);
            out.println("Thread: " + t.getName());
            out.println();
            ex.printStackTrace(out);
        } catch (Exception ignored) {
            // the log is best effort; the previous handler still runs
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
