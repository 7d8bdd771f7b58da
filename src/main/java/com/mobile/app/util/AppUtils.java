package com.mobile.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.mobile.indiapp.common.util.DeviceInfo;
import com.uc.M9Secure;

import java.io.File;
import java.nio.charset.Charset;

public class AppUtils {

    /**
     * The plugin upgrade installs and starts its plugin through the plugin framework, so it is on.
     */
    private static final boolean PLUGIN_ENABLED = true;

    public static boolean isPluginEnabled() {
        return PLUGIN_ENABLED;
    }

    /**
     * The app asks the update check whether a newer wallpaper plugin is offered, so it is on.
     */
    private static final boolean UPGRADE_ENABLED = true;

    public static boolean isUpgradeEnabled() {
        return UPGRADE_ENABLED;
    }

    /**
     * True when an su binary is installed where root tools put it.
     */
    public static boolean isRooted() {
        // Only these two paths are checked; an su binary anywhere else is not found.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    /**
     * The logs as text for an upload body: their UTF-8 bytes through the app's body cipher, in
     * Base64.
     */
    public static String encryptLogs(Context context, String logs) {
        // UTF-8 is named so the bytes do not depend on the device's default charset.
        byte[] encoded = M9Secure.m9Encode(logs.getBytes(Charset.forName("UTF-8")));
        // NO_WRAP keeps the output on one line, without the line breaks the default flag inserts
        // every 76 characters.
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    /**
     * The package an APK file holds (name, version); null when the file is not a readable APK.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        // Flags 0: only the basic package fields are read, with no activities or signatures.
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
