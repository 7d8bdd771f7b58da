/*
 * Collects key/value extras and renders them in front of a fixed suffix. of sets the suffix,
 * putExtras merges maps into the builder, and build produces the string.
 */
package com.wa.base.wa;

import java.util.HashMap;
import java.util.Map;

public class MessageBuilder {

    /**
     * A later putExtras call overwrites earlier values that have the same key.
     */
    private HashMap<String, String> extras = new HashMap<>();
    private String suffix;

    private MessageBuilder(String suffix) {
        this.suffix = suffix;
    }

    public static MessageBuilder of(String suffix) {
        return new MessageBuilder(suffix);
    }

    public MessageBuilder putExtras(HashMap<String, String> extras) {
        this.extras.putAll(extras);
        return this;
    }

    /**
     * Example: extras {a=1} with suffix "x" give "`a=1`x". With no extras, only the suffix is
     * returned. HashMap iteration order decides the order of the segments.
     */
    String build() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            builder.append("`").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (builder.length() > 0) {
            builder.append("`");
        }
        return builder.append(suffix).toString();
    }
}
