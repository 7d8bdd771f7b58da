package com.wa.base.wa.data;

import com.wa.base.wa.StatReporter;

import java.util.ArrayList;

/**
 * The body builders the host registers: each sees every event written from then on, through its
 * onPrepare and onFinish hooks and its encode.
 */
public class EventRegistry {

    /**
     * This class has no removal, so a listener stays for the life of the process.
     */
    private static final ArrayList<StatReporter.DefaultListener> listeners = new ArrayList<>();

    public static void register(StatReporter.DefaultListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    static ArrayList<StatReporter.DefaultListener> getListeners() {
        synchronized (listeners) {
            // A copy, so a write iterates without the lock and doesn't see a listener registered
            // mid-write.
            return new ArrayList<>(listeners);
        }
    }
}
