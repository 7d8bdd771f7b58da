/*
 * Returns the default display's width and height in pixels, each cached in a static field after
 * its first non-zero read. getScreenResolution joins the two as "<width>x<height>".
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenSize {
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;

    public static int getScreenWidth(Context context) {
        // With no context, it returns whatever was cached. That is 0 if the width was never
        // measured.
        if (context == null) {
            return cachedWidth;
        }
        if (cachedWidth != 0) {
            return cachedWidth;
        }

        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Cached for the life of the process, so a later rotation does not change the reported
        // width.
        cachedWidth = display.getWidth();
        return cachedWidth;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return cachedHeight;
        }

        // Zero is the "not measured" marker, so a display that reports height 0 is queried again
        // on each call.
        if (cachedHeight != 0) {
            return cachedHeight;
        }

        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        cachedHeight = display.getHeight();
        return cachedHeight;
    }

    public static String getScreenResolution(Context context) {
        // For example, a 1080 by 1920 display gives "1080x1920".
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

}
