/*
 * Turns one event into the text line that its group stores or sends. write collects the flags and
 * runs the onPrepare hooks of the builder and of the registered listeners. It then merges the
 * event's params with those the ConnectionHolder adds, appends the record's stats, and lets the
 * holder and then each listener re-encode the text before the onFinish hooks run.
 */
package com.wa.base.wa.data;

import com.wa.base.wa.StatReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One event of a template, written as one line: the template, then "`k=v" for each param and
 * each recorded stat, ending with "`".
 */
public class EventEntry {

    private String template;
    private Encodable builder;

    EventEntry(String template, Encodable builder) {
        this.template = template;
        this.builder = builder;
    }

    /**
     * The builder and the registered listeners are prepared first and finished last; the send's
     * encode runs before the listeners' encodes.
     */
    String write(ConnectionHolder holder, EventParams ev_params, String[] flags) {
        // Each flag name maps to 1, so {"a","b"} gives {a=1, b=1}, a repeated flag leaves one key,
        // and null flags still give the hooks an empty map.
        HashMap<String, Integer> flagMap = new HashMap<>();
        if (flags != null) {
            for (String flag : flags) {
                flagMap.put(flag, 1);
            }
        }

        // getListeners returns a copy taken under lock, so a listener registered during this write
        // is not seen. The builder at index 0 is prepared before any listener.
        ArrayList<StatReporter.DefaultListener> listeners = EventRegistry.getListeners();
        ArrayList<Encodable> hooks = new ArrayList<Encodable>(listeners);
        if (builder != null) {
            hooks.add(0, builder);
        }
        for (Encodable hook : hooks) {
            hook.onPrepare(flagMap);
        }

        // A fresh map lets holder.onPrepare add keys such as "lt" without touching the EventParams
        // map; a holder key replaces an event param of the same name.
        HashMap<String, String> params = new HashMap<>();
        if (ev_params != null && ev_params.hasParams()) {
            params.putAll(ev_params.getParams());
        }
        holder.onPrepare(params);

        // join always starts with "`", so template "ev" with {a=1} gives "ev`a=1`", and no params
        // give "ev`".
        StringBuilder line = new StringBuilder(template).append(join(params));
        if (ev_params != null && ev_params.hasRecord()) {
            EventRecord record = ev_params.getRecord();
            HashMap<String, Object> stats = new HashMap<>();
            putAll(stats, record.getStrings());
            putAll(stats, record.getValues());
            putAll(stats, record.getCounted());
            putAll(stats, record.getLongs());
            putAll(stats, record.getDeltas());
            // substring(1) drops the leading "`" because the params part already ends in one, so
            // "ev`a=1`" plus {x=2} gives "ev`a=1`x=2`". A key found in a later map overwrites the
            // same key from an earlier one.
            line.append(join(stats).substring(1));
        }

        String text = line.toString();
        // Each encoder gets the previous result, and a null return keeps the text unchanged.
        String encoded = holder.encode(text);
        if (encoded != null) {
            text = encoded;
        }
        for (StatReporter.DefaultListener listener : listeners) {
            encoded = listener.encode(text);
            if (encoded != null) {
                text = encoded;
            }
        }

        for (Encodable hook : hooks) {
            hook.onFinish(flagMap);
        }
        return text;
    }

    private static void putAll(HashMap<String, Object> stats, Map<String, ?> map) {
        if (map != null) {
            stats.putAll(map);
        }
    }

    /**
     * "`k1=v1`k2=v2`", or "`" for an empty map.
     */
    public static String join(Map<String, ?> fields) {
        // HashMap order is unspecified, so the order of fields in a line can vary, and values go
        // through String.valueOf.
        StringBuilder builder = new StringBuilder("`");
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            builder.append(field.getKey()).append("=").append(field.getValue()).append("`");
        }
        return builder.toString();
    }
}
