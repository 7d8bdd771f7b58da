/*
 * Shared static values: a web-callback key, a build number, and the logger switch's flag value and
 * preference keys.
 */
package com.mobile.app.common;

public class AppConstants {

    public static String WEB_CALLBACK_KEY = "WEB_CALLBACK";

    public static int BUILD_NUMBER = 1052689;

    public static String LOGGER_FLAG_ON = "1";
    public static String LOGGER_SWITCH_KEY = "logger_switch";
    public static String LOGGER_SWITCH_TIME_KEY = "logger_switch_time";

}
