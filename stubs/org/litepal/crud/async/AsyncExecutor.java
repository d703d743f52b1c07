// Stand-in for the LitePal library's async executors, not served here: runs one database task on
// a shared background thread and hands the result to the listener on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncExecutor<R, C> {
    /** One worker thread, so async tasks run in the order they were started. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal-async");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean done;
    private R result;
    private C callback;

    /** Starts the task right away; the result waits on the main thread until a listener is set. */
    AsyncExecutor(Callable<R> task) {
        WORKER.execute(() -> {
            final R r;
            try {
                r = task.call();
            } catch (Exception e) {
                main.post(() -> {
                    throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
                });
                return;
            }
            main.post(() -> {
                C c;
                synchronized (this) {
                    done = true;
                    result = r;
                    c = callback;
                }
                if (c != null) deliver(c, r);
            });
        });
    }

    void setListener(C c) {
        boolean ready;
        R r;
        synchronized (this) {
            callback = c;
            ready = done;
            r = result;
        }
        if (ready && c != null) main.post(() -> deliver(c, r));
    }

    abstract void deliver(C callback, R result);
}
