/*
 * Holds one event's string params and its record, each created lazily on first access, plus a
 * sending flag that WaEvent raises on record writes.
 */
package com.wa.base.wa.data;

import java.util.HashMap;

public class EventParams {

    private HashMap<String, String> params;
    private EventRecord record;
    private String fixedValue;
    private HashMap<String, String> extras;
    private boolean sending = false;

    public String get(String key) {
        // A non-null fixedValue is returned for every key. Otherwise the map is consulted, and a
        // map that was never created yields null.
        return fixedValue != null ? fixedValue : params != null ? params.get(key) : null;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public boolean isSending() {
        return sending;
    }

    public HashMap<String, String> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public EventRecord getRecord() {
        if (record == null) {
            record = new EventRecord();
        }
        return record;
    }

    /**
     * These become true once the getter has been called, even if the map or record is still empty;
     * isEmpty checks the contents instead.
     */
    public boolean hasParams() {
        return params != null;
    }

    public boolean hasRecord() {
        return record != null;
    }

    public boolean isEmpty() {
        return (params == null || params.isEmpty()) && (record == null || record.isEmpty());
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }
}
