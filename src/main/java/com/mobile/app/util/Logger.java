/*
 * Gives logging calls at debug, info and error levels, each with and without a prefix; every body
 * is empty, so calls have no effect.
 */
package com.mobile.app.util;

/**
 * 消息控制类 <br>
 */
public class Logger
{
    public static void logDebug(String msg) {
    }

    public static void logDebug(String prefix, String msg) {
    }

    public static void logInfo(String msg) {
    }

    public static void logInfo(String prefix, String msg) {
    }

    public static void logError(String msg) {
    }

    public static void logError(String prefix, String msg) {
    }
}
