/*
 * Reports whether the device runs API level 21 or higher.
 */
package com.mobile.indiapp.common.util;

public class VersionCheck {

    public static boolean isAtLeastLollipop() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

}
