package com.wa.base.wa.config;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.data.EventEntry;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The fields every upload carries in its header line: the host's app key ("ak"), device ("di")
 * and user ("ui"), its headers, the session ("ss") and the user, device and session fields given
 * to configure, each array as key, value pairs. With Lifecycle END the session fields last until
 * the session ends; with DISABLE they never end.
 */
public class ReportSetup {

    private static String[] user;
    private static String[] devices;
    private static StatReporter.Lifecycle lifecycle;
    private static String[] session;

    public static synchronized void configure(String[] user, String[] devices, StatReporter.Lifecycle lifecycle, String[] session) {
        ReportSetup.user = user;
        ReportSetup.devices = devices;
        ReportSetup.lifecycle = lifecycle;
        // The arrays are kept as passed, so later changes to them show up in the header.
        ReportSetup.session = session;
    }

    static synchronized void endSession() {
        if (lifecycle == StatReporter.Lifecycle.END) {
            // With DISABLE, or any other lifecycle, the session fields stay.
            session = null;
        }
    }

    public static synchronized String header() {
        WaConfig config = WaConfig.getInstance();
        // Insertion order is kept: ak, di, ui, ss, then the headers, user, device and session
        // fields.
        LinkedHashMap<String, String> fields = new LinkedHashMap<>();
        put(fields, "ak", config.getAppKey());
        put(fields, "di", config.getDeviceId());
        put(fields, "ui", config.getUserId());
        put(fields, "ss", ReportConfig.getSession());
        HashMap<String, String> headers = config.getHeaders();
        if (headers != null) {
            // A later key overwrites an earlier one with the same name but keeps its place in the
            // order.
            fields.putAll(headers);
        }
        putPairs(fields, user);
        putPairs(fields, devices);
        putPairs(fields, session);
        return "head" + EventEntry.join(fields);
    }

    private static void put(LinkedHashMap<String, String> fields, String key, String value) {
        // A null value leaves the key out entirely.
        if (value != null) {
            fields.put(key, value);
        }
    }

    private static void putPairs(LinkedHashMap<String, String> fields, String[] pairs) {
        if (pairs != null) {
            // An odd last key has no value and is skipped: {"a", "1", "b"} gives only a=1.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                put(fields, pairs[i], pairs[i + 1]);
            }
        }
    }
}
