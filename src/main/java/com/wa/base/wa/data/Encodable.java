package com.wa.base.wa.data;

import java.util.HashMap;

/**
 * Hooks an entry calls before and after it writes an event, with the event's flags (each flag
 * name mapped to 1).
 */
public interface Encodable {
    void onPrepare(HashMap<String, Integer> flags);

    /**
     * Gets the same flag map onPrepare got, after every encode has run.
     */
    void onFinish(HashMap<String, Integer> flags);
}
