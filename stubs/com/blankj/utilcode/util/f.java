// Stand-in for the utilcode library's ThreadUtils (short name f), not served here: runs a task on a
// background executor and delivers its result or failure on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public final class f {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "utilcode-f");
            thread.setDaemon(true);
            return thread;
        }
    });

    private f() {
    }

    /**
     * A task: K() does the work in the background; then d(result) on success or a(throwable) on
     * failure is called on the main thread, unless the task was cancelled first.
     */
    public abstract static class b {

        private volatile boolean cancelled;
        private volatile Future<?> future;

        public abstract Object K() throws Throwable;

        public abstract void d(Object result);

        public abstract void a(Throwable t);

        public abstract void onCancel();
    }

    /** Runs task on the background executor. */
    public static void a(final b task) {
        task.future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                if (task.cancelled) {
                    return;
                }
                Object result = null;
                Throwable failure = null;
                try {
                    result = task.K();
                } catch (Throwable t) {
                    failure = t;
                }
                final Object r = result;
                final Throwable fail = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // checked on the main thread, so a cancel made there beforehand always wins
                        if (task.cancelled) {
                            return;
                        }
                        if (fail != null) {
                            task.a(fail);
                        } else {
                            task.d(r);
                        }
                    }
                });
            }
        });
    }

    /** Cancels task: neither d nor a is delivered after this; onCancel runs on the main thread. */
    public static void b(final b task) {
        if (task.cancelled) {
            return;
        }
        task.cancelled = true;
        Future<?> future = task.future;
        if (future != null) {
            future.cancel(false);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.onCancel();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    task.onCancel();
                }
            });
        }
    }
}
