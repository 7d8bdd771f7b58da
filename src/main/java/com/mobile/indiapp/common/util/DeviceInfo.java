/*
 * Gathers device and app facts, caching some of them in static fields. Version code, version name
 * and the install uid are computed once per process and then reused. The uid is also kept in
 * PrefsUtil so it survives restarts. getUserAgent combines version data, the bid value, build
 * fields and ScreenSize's resolution into one string. getNewUserFlag stores the first-activation
 * time on its first call and compares later calls against it.
 */
package com.mobile.indiapp.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mobile.indiapp.common.AppGlobals;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * Class that provides several Device-specific helper functions
 */
public class DeviceInfo {
    /**
     * Null means the version name has not been read yet.
     */
    private static String cachedVersionName = null;
    /**
     * Zero means the version code has not been read yet.
     */
    private static int cachedVersionCode = 0;

    private static String[] cachedAbis = null;

    /**
     * Package-visible in-memory copy of the uid that getUid loads or generates.
     */
    static String cachedUid = null;

    private static final String SU_BINARY_PATH = File.separator + "system" + File.separator + "bin" + File.separator + "su";


    /**
     * @return the Android SDK version of the device. Not necessarily the version of the app itself.
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String generateUid(Context context) {
        // The uid is "0000", then a 36-character random UUID, then epoch milliseconds. It is
        // stored under "uid" so that later getUid calls reuse it.
        String uid = "0000" + UUID.randomUUID().toString() + System.currentTimeMillis();
        PrefsUtil.putStringPref(context, "uid", uid);
        return uid;
    }

    /**
     * Return the abi for current device.
     */
    public static String getCpuAbi() {
        String cpuAbi = Build.CPU_ABI;

        try {
            // On API 21 and later the first supported ABI replaces CPU_ABI. If that lookup throws,
            // the CPU_ABI value is kept.
            if (VersionCheck.isAtLeastLollipop()) {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }
        } catch (Exception exception) {
        }
        return cpuAbi;
    }

    public static String getUid(Context context) {
        // Lookup runs from memory, then preferences, then a freshly generated uid. Each step
        // stores its result in cachedUid.
        if (cachedUid != null) {
            return cachedUid;
        } else {
            cachedUid = PrefsUtil.getStringPref(context, "uid");
            if (cachedUid != null) {
                return cachedUid;
            } else {
                cachedUid = generateUid(context);
                return cachedUid;
            }
        }
    }

    public static String getUserAgent() {
        StringBuilder builder = new StringBuilder();
        // The result has the form
        // ANDROID/NineStoreClient/<code>/<name>/<bid>/<model>/<release>/<sdk>/<width>x<height>.
        builder.append("ANDROID/").append("NineStoreClient").append("/")
                .append(getVersionCode(AppGlobals.getAppContext())).append("/")
                .append(getVersionName(AppGlobals.getAppContext())).append("/")
                .append(ChannelProvider.getBidValue()).append("/")
                .append(Build.MODEL).append("/")
                .append(Build.VERSION.RELEASE).append("/")
                .append(Build.VERSION.SDK_INT).append("/")
                .append(ScreenSize.getScreenResolution(AppGlobals.getAppContext()));
        return builder.toString();
    }

    /**
     * Returns the device ID, also known as IMEI for GSM and MEID for CDMA
     * phones.
     */
    public static String getDeviceId(Context context) {
        // Any failure, such as a missing permission, is printed and leaves the result null.
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getNewUserFlag() {
        long current = System.currentTimeMillis();
        // Zero means no activation time has been stored yet.
        long activateTime = PrefsUtil.getLongPref(AppGlobals.getAppContext(), "KEY_APP_ACTIVATE_TIME", 0);
        long hours = 0;

        // The first call records the current time, so the flag is "1" on that call.
        if (activateTime == 0) {
            PrefsUtil.putLongPref(AppGlobals.getAppContext(), "KEY_APP_ACTIVATE_TIME", current);
            activateTime = current;
        }

        int interval = PrefsUtil.getIntPref(AppGlobals.getAppContext(), "KEY_NEW_USER_INTERVAL", 24);
        // Integer division truncates to whole hours. For example, 25.9 hours elapsed gives 25.
        hours = (current - activateTime) / (60 * 60 * 1000);

        String result = "1";
        // The window is open-ended at the boundary. With the default interval of 24, 24 whole
        // hours still gives "1", and 25 gives "0".
        if (hours > interval) {
            result = "0";
        }
        return result;
    }

    /**
     * Returns the MAC address assigned by the network interface. Requires
     * "ACCESS_WIFI_STATE" permission.
     */
    public static String getMacAddress(Context context) {
        WifiInfo info = null;
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Guards against a missing Wi-Fi service. A null manager or null connection info falls
            // through to return null.
            info = (manager == null) ? null : manager.getConnectionInfo();
            if (info != null)
                return info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the subscriber ID, for example the IMSI for a GSM phone.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * Returns the package name of the current application
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * Returns the version code of the current application
     */
    public static int getVersionCode(Context context) {
        // Zero marks "not cached". If the lookup fails, 0 is returned and the query repeats on the
        // next call.
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            cachedVersionCode = info.versionCode;
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return cachedVersionCode;
        }
    }

    /**
     * Returns the version name of the current application.
     */
    public static String getVersionName(Context context) {
        // A null name is never cached, so a failed lookup is retried on the next call.
        if (cachedVersionName != null) {
            return cachedVersionName;
        }

        String versionName = null;
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
            cachedVersionName = versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }

    /**
     * Returns the current network country ISO.
     */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    public static String getCountryCode(Context context) {
        String iso = getNetworkCountryIso(context);
        // Falls back to the locale's country when the network gives no country code, as may happen
        // with no SIM or no service.
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso;
    }

    /**
     * Checks if current device is low-ram device.
     */
    public static boolean isLowRamDevice(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean isLowRam = false;
        // API 19 and later ask ActivityManager directly. If that method is missing at runtime, the
        // result stays false.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                isLowRam = am.isLowRamDevice();
            } catch (NoSuchMethodError ex) {
            }
        } else {
            // Below API 19, only devices older than API 11 are treated as low-RAM.
            isLowRam = (Build.VERSION.SDK_INT < 11);
        }
        return isLowRam;
    }

}
