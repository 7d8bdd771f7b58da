/*
 * Routes Runnables by an integer type to the main looper or to one of three dedicated
 * HandlerThreads. Each worker thread is created and started in its holder class's static
 * initializer, so it starts the first time a dispatch or getLooper call touches that class. Type 3
 * tasks run wrapped so that startTime is set while they run, and getElapsedTime reads it from any
 * thread.
 */
package com.wa.base.wa.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.mobile.app.common.NamedHandler;

public class MainThread {
    private static Handler helperHandler = new NamedHandler("WaThreadHelperHandler", Looper.getMainLooper());
    /**
     * Written on the type 3 thread and read from others; volatile makes each write visible across
     * threads. Zero means no timed task is running.
     */
    private static volatile long startTime = 0;

    public static Looper getLooper() {
        return ThreadHandler.getInstance().getLooper();
    }

    // 1: main thread, 2: background thread, 3: handler thread (timed), 4: database thread
    public static void dispatch(int type, Runnable runnable) {
        // A type outside 1 to 4 drops the runnable and only logs a stack trace.
        if (type == 1) {
            helperHandler.post(runnable);
        } else if (type == 2) {
            BackgroundHandler.getInstance().post(runnable);
        } else if (type == 3) {
            ThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Set before the task and cleared after it, so elapsed time shows only while
                    // the task runs. If run throws, the clearing step is skipped.
                    MainThread.startTime = System.currentTimeMillis();
                    runnable.run();
                    MainThread.startTime = 0;
                }
            });
        } else if (type == 4) {
            DatabaseHandler.getInstance().post(runnable);
        } else {
            Log.e("gzm_wa_WaThreadHelper", "", new Throwable());
        }
    }

    // How long the current timed task has been running, or 0 when none is running
    public static long getElapsedTime() {
        // Reads the field once, so the zero check and the subtraction use the same value even if
        // the task ends in between. For example, start 1000 and now 1250 gives 250.
        long start = startTime;
        return start != 0 ? System.currentTimeMillis() - start : 0;
    }

    private static class ThreadHandler extends Handler {
        private static HandlerThread thread = null;
        private static ThreadHandler instance = null;

        static {
            thread = new HandlerThread("WaHandlerThread", 11);
            thread.start();
            instance = new ThreadHandler(thread.getLooper());
        }

        public ThreadHandler(Looper looper) {
            super(looper);
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaHandlerThread) {}";
        }
    }

    private static class BackgroundHandler extends Handler {
        private static HandlerThread thread = null;
        /**
         * Holds a ThreadHandler built on the background looper, so posts from dispatch run on
         * WaBackgroundHandlerThread.
         */
        private static ThreadHandler instance = null;

        static {
            thread = new HandlerThread("WaBackgroundHandlerThread", 10);
            thread.start();
            instance = new ThreadHandler(thread.getLooper());
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaBackgroundHandlerThread) {}";
        }
    }

    private static class DatabaseHandler extends Handler {
        private static HandlerThread thread = null;
        private static DatabaseHandler instance = null;

        static {
            thread = new HandlerThread("WaDatabaseHandlerEx", 0);
            thread.start();
            instance = new DatabaseHandler(thread.getLooper());
        }

        public DatabaseHandler(Looper looper) {
            super(looper);
        }

        public static Handler getInstance() {
            return instance;
        }

        @Override
        public String toString() {
            return "HandlerEx (WaDatabaseHandlerEx) {}";
        }
    }
}
