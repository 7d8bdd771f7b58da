/*
 * Fluent builder for one event. String params go into the EventParams map, while numeric and
 * string record values go into its EventRecord and raise the sending flag. Every setter ignores a
 * null key and returns the same instance, so calls can be chained.
 */
package com.wa.base.wa;

import com.wa.base.wa.data.EventParams;
import com.wa.base.wa.data.EventRecord;

import java.util.HashMap;

public class WaEvent {

    private EventParams params = new EventParams();

    public static WaEvent create() {
        return new WaEvent();
    }

    public WaEvent category(String category) {
        // The category is stored as an ordinary param under ev_ct, so putParam with that key
        // overwrites it.
        return putParam("ev_ct", category);
    }

    public WaEvent putDouble(String key, double value) {
        if (key != null) {
            // Record writes set the sending flag before storing, whereas putParam and putParams
            // leave it unchanged.
            params.setSending(true);
            EventRecord.putDouble(params.getRecord(), key, value);
        }
        return this;
    }

    public WaEvent putLong(String key, long value) {
        if (key != null) {
            params.setSending(true);
            EventRecord.putLong(params.getRecord(), key, value);
        }
        return this;
    }

    public WaEvent putCountedLong(String key, long value, int count, boolean reset) {
        if (key != null) {
            params.setSending(true);
            // count and reset are passed through unchanged to EventRecord.putLong.
            EventRecord.putLong(params.getRecord(), key, value, count, reset);
        }
        return this;
    }

    public WaEvent putParam(String key, String value) {
        if (key != null) {
            params.getParams().put(key, value);
        }
        return this;
    }

    public WaEvent putParams(HashMap<String, String> params) {
        // A null map is ignored. Keys that already exist are overwritten by the incoming values.
        if (params != null) {
            this.params.getParams().putAll(params);
        }
        return this;
    }

    public EventParams getParams() {
        return params;
    }

    public WaEvent action(String action) {
        return putParam("ev_ac", action);
    }

    public WaEvent addLong(String key, long value) {
        if (key != null) {
            params.setSending(true);
            EventRecord.addLong(params.getRecord(), key, value);
        }
        return this;
    }

    public WaEvent addString(String key, String value) {
        if (key != null) {
            params.setSending(true);
            EventRecord.putString(params.getRecord(), key, value);
        }
        return this;
    }

    /**
     * Delegates to EventParams.get, which returns its fixed value, when set, instead of the keyed
     * param.
     */
    public String get(String key) {
        return params.get(key);
    }

    /**
     * True only when both the param map and the record are absent or empty.
     */
    public boolean isEmpty() {
        return params.isEmpty();
    }
}
