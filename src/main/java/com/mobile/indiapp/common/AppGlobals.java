/*
 * Holds process-wide state set once by init: the application context, the debug flag and a Handler
 * for posting work. Until init runs, getAppContext returns null and isDebugEnabled returns false.
 */
package com.mobile.indiapp.common;

import android.content.Context;
import android.os.Handler;

public class AppGlobals {
    private static boolean debugEnabled;

    private static Context appContext = null;

    /**
     * A Handler built with no Looper binds to the looper of the thread that loads this class, so
     * post runs each Runnable on that thread.
     */
    protected static Handler mainHandler = new Handler();

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context, boolean enableDebug) {
        appContext = context;
        debugEnabled = enableDebug;
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
