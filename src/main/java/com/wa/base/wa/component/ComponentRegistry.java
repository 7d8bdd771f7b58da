package com.wa.base.wa.component;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's counters, by key: read from the "wa_components" preferences when the host registers
 * its context, changed in memory and written back by flush.
 */
public class ComponentRegistry {

    private static final ComponentRegistry instance = new ComponentRegistry();

    private final HashMap<String, Long> counters = new HashMap<>();
    private SharedPreferences prefs;

    public static ComponentRegistry getInstance() {
        return instance;
    }

    /**
     * Replaces the in-memory counters with the stored ones; updates not yet flushed are lost.
     */
    public synchronized void register(Context context) {
        prefs = context.getSharedPreferences("wa_components", Context.MODE_PRIVATE);
        counters.clear();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Only long values are loaded; flush then clears any other entries from the file.
            if (entry.getValue() instanceof Long) {
                counters.put(entry.getKey(), (Long) entry.getValue());
            }
        }
    }

    public synchronized long get(String key, long def) {
        Long value = counters.get(key);
        return value != null ? value : def;
    }

    /**
     * Adds delta to the counter (every caller passes no completion).
     */
    public synchronized void update(String key, long delta, Runnable done) {
        // A missing key starts at 0: delta 5 gives 5. done is never run.
        counters.put(key, get(key, 0L) + delta);
    }

    public synchronized void flush() {
        // Before register there are no preferences, and nothing is written.
        if (prefs != null) {
            // Cleared first, so the file holds exactly the counters in memory; commit writes at
            // once.
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Map.Entry<String, Long> entry : counters.entrySet()) {
                editor.putLong(entry.getKey(), entry.getValue());
            }
            editor.commit();
        }
    }
}
