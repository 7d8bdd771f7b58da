package com.wa.base.wa.config;

import android.content.SharedPreferences;

import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.prefs.PrefsFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The config the stats server sends back with a successful upload, one "key=value" a line, kept
 * in the "wa_config" preferences: "paused" and "blocked" ("1" stops uploads or the SDK's own
 * stats), "min_interval" and "quota_rate" (bytes a second), per template "<t>.parent" and
 * "<t>.suffix", and sampling results "<t>.<ct>.<ac>" or "<t>.<ct>" (see ReportResult).
 */
public class ReportConfig {

    public static int[] sendTypes = {1};

    private static String session;

    private String name;

    private ReportConfig(String name) {
        this.name = name;
    }

    private static SharedPreferences prefs() {
        return PrefsFactory.create("wa_config").get();
    }

    public static void update(byte[] reply) {
        if (reply == null) {
            return;
        }
        // Keys missing from the reply keep their old values; nothing is removed.
        SharedPreferences.Editor editor = prefs().edit();
        for (String line : new String(reply, StandardCharsets.UTF_8).split("\n")) {
            int index = line.indexOf('=');
            // Lines without '=', or with it first, are skipped: "paused = 1" stores "paused" as
            // "1", and the value may be empty.
            if (index > 0) {
                editor.putString(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        }
        editor.commit();
    }

    public static void setSession(String session) {
        ReportConfig.session = session;
    }

    static String getSession() {
        return session;
    }

    public static ReportConfig forName(String name) {
        return new ReportConfig(name);
    }

    public String getParentKey() {
        return prefs().getString(name + ".parent", null);
    }

    public String getSuffix() {
        return prefs().getString(name + ".suffix", null);
    }

    // The template's result for a whole category
    public ReportResult find(String ct, String ac) {
        // ac is not used: the key is "<name>.<ct>".
        return ReportResult.parse(prefs().getString(name + "." + ct, null));
    }

    public static ReportResult lookup(String tmpl, String ct, String ac) {
        // tmpl "t", ct "c" and ac "a" read the key "t.c.a".
        return ReportResult.parse(prefs().getString(tmpl + "." + ct + "." + ac, null));
    }

    public static boolean isPaused() {
        return "1".equals(prefs().getString("paused", null));
    }

    public static boolean isBlocked() {
        return "1".equals(prefs().getString("blocked", null));
    }

    public static long getMinInterval() {
        // The default is 600000 ms, ten minutes.
        return PrefsFactory.getConfig("min_interval", 10 * 60 * 1000L);
    }

    private static long rate() {
        // At least 1, so scaleElapsed never divides by 0; the default is 100.
        return Math.max(1, PrefsFactory.getConfig("quota_rate", 100));
    }

    // The quota in bytes that dt milliseconds add
    public static long elapsedAdjust(long dt) {
        // 5000 ms at 100 bytes a second gives 500 bytes.
        return dt * rate() / 1000;
    }

    // The milliseconds it takes to earn the given bytes of quota
    public static long scaleElapsed(long bytes) {
        // 500 bytes at 100 bytes a second take 5000 ms.
        return bytes * 1000 / rate();
    }

    // With no quota left, uploads wait the minimum interval after the last attempt
    public static long nextDelay(long quota) {
        return quota > 0 ? 0 : getMinInterval();
    }

    // Where uploaded batches are kept for a while
    public static String getDataDir() {
        // The files dir's wa/history.
        return new File(getStoreDir(), "history").getPath();
    }

    // Where stored events wait for their upload
    public static File getStoreDir() {
        // The context must be set in WaConfig before this runs.
        return new File(WaConfig.getContext().getFilesDir(), "wa");
    }
}
