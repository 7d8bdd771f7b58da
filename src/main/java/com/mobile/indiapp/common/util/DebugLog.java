/*
 * Writes Logcat messages only when debugging is enabled. Its tag and prefix come from the stack
 * frame of whoever called the public method. logInfo, logError and logException pass through
 * writeLog or writeLogWithError. These read the caller's class, method and line, then pick the Log
 * call that matches the level. logDebug skips that path and logs with the tag it is given.
 */
package com.mobile.indiapp.common.util;

import android.util.Log;

import com.mobile.indiapp.common.AppGlobals;

/**
 * Write Log into LogCat
 *
 */
public class DebugLog {
    /**
     * Read once, when the class initialises. If AppGlobals.init runs after DebugLog is first
     * loaded, logging stays off for the life of the process.
     */
    public static final boolean enabled = AppGlobals.isDebugEnabled();

    private static void writeLog(int level, String message) {
        // Index 4 skips the frames for the stack query itself, for this method and for the public
        // wrapper. That lands on the code that called logInfo or logError. Calling writeLog
        // through any other depth would report the wrong frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        // Drops the package prefix, so "com.mobile.indiapp.Foo" becomes the tag "Foo".
        String classNameSimple = className.substring(className.lastIndexOf('.') + 1);
        String methodName = stackTraceElement.getMethodName();
        int line = stackTraceElement.getLineNumber();
        String logMessage = methodName + "#" + line + " [" + message + "]";
        // A level that none of these cases match, such as Log.ASSERT, is dropped without logging
        // anything.
        switch (level) {
            case Log.DEBUG:
                Log.d(classNameSimple, logMessage);
                break;
            case Log.ERROR:
                Log.e(classNameSimple, logMessage);
                break;
            case Log.INFO:
                Log.i(classNameSimple, logMessage);
                break;
            case Log.VERBOSE:
                Log.v(classNameSimple, logMessage);
                break;
            case Log.WARN:
                Log.w(classNameSimple, logMessage);
                break;
        }
    }

    private static void writeLogWithError(int level, String message, Throwable error) {
        // Index 4 reaches the caller of logException, for the same reason as in writeLog.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        String classNameSimple = className.substring(className.lastIndexOf('.') + 1);
        String methodName = stackTraceElement.getMethodName();
        int line = stackTraceElement.getLineNumber();
        String logMessage = methodName + "#" + line + " [" + message + "]";
        switch (level) {
            case Log.DEBUG:
                Log.d(classNameSimple, logMessage, error);
                break;
            case Log.ERROR:
                Log.e(classNameSimple, logMessage, error);
                break;
            case Log.INFO:
                Log.i(classNameSimple, logMessage, error);
                break;
            case Log.VERBOSE:
                Log.v(classNameSimple, logMessage, error);
                break;
            case Log.WARN:
                Log.w(classNameSimple, logMessage, error);
                break;
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            writeLog(Log.INFO, message);
        }
    }

    /**
     * Uses the caller's own tag and adds no method or line prefix, since it bypasses writeLog.
     */
    public static void logDebug(String TAG, String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void logException(String message, Throwable error) {
        if (enabled) {
            writeLogWithError(Log.ERROR, message, error);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            writeLog(Log.ERROR, message);
        }
    }
}
