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

    public static String getVersionName(Context context) {
        return DeviceInfo.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    public static String getNewUserFlag() {
        return DeviceInfo.getNewUserFlag();
    }

    /**
     * The telephony device id; null when the device gives none.
     */
    public static String getImei(Context context) {
        return DeviceInfo.getDeviceId2(context);
    }

    /**
     * Stands for the imei when the device gives none: the app's own stored uid.
     */
    public static String getImeiSignature(Context context) {
        return DeviceInfo.getUid(context);
    }

    public static String getImsi(Context context) {
        return DeviceInfo.getSubscriberId2(context);
    }

    public static String getCountry(Context context) {
        return DeviceInfo.getCountryCode(context);
    }

    /**
     * True when an su binary is installed where root tools put it.
     */
    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static String getCpuArch() {
        return DeviceInfo.getCpuAbi();
    }

    public static String getPackageName(Context context) {
        return DeviceInfo.getAppPackageName(context);
    }

    public static String getUserAgent() {
        return DeviceInfo.getUserAgent();
    }

    /**
     * The logs as text for an upload body: their UTF-8 bytes through the app's body cipher, in
     * Base64.
     */
    public static String encryptLogs(Context context, String logs) {
        byte[] encoded = M9Secure.m9Encode(logs.getBytes(Charset.forName("UTF-8")));
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    /**
     * The package an APK file holds (name, version); null when the file is not a readable APK.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }
}
