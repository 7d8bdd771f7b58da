package com.wa.base.wa.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.wa.base.wa.core.WaConfig;

/**
 * The SDK's preference files, and the upload state kept in the "wa_state" one. Debug mode keeps
 * its files apart from the normal ones. Limits and intervals the server has not set yet read
 * from the "wa_config" file with their defaults.
 */
public class PrefsFactory {

    /**
     * Static, so switching it moves every later read and write of every file to the other set.
     */
    private static boolean debug = false;

    private String name;

    private PrefsFactory(String name) {
        this.name = name;
    }

    public static PrefsFactory create(String name) {
        return new PrefsFactory(name);
    }

    public static void setDebug(boolean debug) {
        PrefsFactory.debug = debug;
    }

    public SharedPreferences get() {
        // Example: "wa_state" becomes "wa_state_debug" in debug mode.
        return WaConfig.getContext().getSharedPreferences(debug ? name + "_debug" : name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences state() {
        return create("wa_state").get();
    }

    private static void put(String key, long value) {
        // apply writes to disk later; a read right after it already sees the new value.
        state().edit().putLong(key, value).apply();
    }

    /**
     * A server-set number from the config file, or def when it is absent or not a number.
     */
    public static long getConfig(String key, long def) {
        try {
            // Values are kept as strings; one that is not a number gives def.
            return Long.parseLong(create("wa_config").get().getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // The time of the last upload outside the minimum interval
    public static long getLastUpload() {
        return state().getLong("last_upload", 0);
    }

    public static void setLastUpload(long time) {
        put("last_upload", time);
    }

    // From when the quota is counted again: the last upload, or later when it went over quota
    public static long getNextUpload() {
        return state().getLong("next_upload", 0);
    }

    public static void setNextUpload(long time) {
        put("next_upload", time);
    }

    // The upload quota in bytes left after the last upload; a new install has the whole limit
    public static long getQuota() {
        // The default is read at each call, so a new limit counts until setQuota first stores a
        // value.
        return state().getLong("quota", getQuotaLimit());
    }

    public static void setQuota(long quota) {
        put("quota", quota);
    }

    public static long getQuotaLimit() {
        // 512 KiB, which is 524,288 bytes.
        return getConfig("quota_limit", 512 * 1024L);
    }

    // The upload interval while the network is not ready
    public static long getDefaultInterval() {
        // 30 minutes, which is 1,800,000 ms.
        return getConfig("default_interval", 30 * 60 * 1000L);
    }

    public static long getAdjustment() {
        return getConfig("adjustment", 0);
    }

    public static long getFailCount() {
        return state().getLong("fail_count", 0);
    }

    public static void setFailCount(long count) {
        put("fail_count", count);
    }

    public static void clearFailCount() {
        // With the key removed, the next read gives 0, the same as a count never set.
        state().edit().remove("fail_count").apply();
    }

    public static long getLastFailTime() {
        return state().getLong("last_fail", 0);
    }

    public static void setLastFailTime(long time) {
        put("last_fail", time);
    }

    public static void clearLastFailTime() {
        state().edit().remove("last_fail").apply();
    }

    public static long getReadySyncTime() {
        return state().getLong("ready_sync", 0);
    }

    public static long getSyncTime() {
        return state().getLong("sync", 0);
    }

    // The time of the last upload attempt, kept apart for a ready and a not ready network
    public static void setSyncTime(boolean ready, long time) {
        // Example: setSyncTime(true, t) changes only getReadySyncTime.
        put(ready ? "ready_sync" : "sync", time);
    }
}
