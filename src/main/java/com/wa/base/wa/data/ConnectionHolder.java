package com.wa.base.wa.data;

import java.util.HashMap;

/**
 * What one send gives the entry that writes its event: onPrepare adds the send's own params (the
 * log type "lt") and encode may turn the written text into another; null keeps the text.
 */
public interface ConnectionHolder {
    /**
     * Gets the whole built line, stats included, after onPrepare has run.
     */
    String encode(String text);

    /**
     * Runs after the event's own params are copied in, so a key added here replaces theirs.
     */
    void onPrepare(HashMap<String, String> params);
}
