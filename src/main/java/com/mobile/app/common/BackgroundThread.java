package com.mobile.app.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * Auxiliary class performing background task.
 *
 */
public class BackgroundThread extends HandlerThread {

    private static volatile Handler handler;
    private static BackgroundThread instance;

    private BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Double-checked start: the handler is assigned only after the thread is started, and
     * getLooper blocks until the looper exists. The check outside the lock reads the handler, so
     * a caller that comes while the thread starts waits on the lock until it is set.
     */
    private static void ensureStarted() {
        if (handler == null) {
            synchronized (BackgroundThread.class) {
                if (instance == null) {
                    instance = new BackgroundThread();
                    instance.start();
                    handler = new Handler(instance.getLooper());
                }
            }
        }
    }

    /**
     * Post a background task.
     */
    public static void post(Runnable runnable) {
        // The first post starts the thread; tasks then run one at a time in posting order.
        ensureStarted();
        handler.post(runnable);
    }
}
