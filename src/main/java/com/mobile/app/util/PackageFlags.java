package com.mobile.app.util;

import android.content.pm.ApplicationInfo;

public class PackageFlags {

    /**
     * An app the user installed: not part of the system image (an updated system app is still a
     * system app).
     */
    public static boolean isUserApp(ApplicationInfo info) {
        // FLAG_UPDATED_SYSTEM_APP is not tested; an updated system app keeps FLAG_SYSTEM and so
        // counts as a system app.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
