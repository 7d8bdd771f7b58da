/*
 * Passes the first string argument through unchanged, which may be null; the other event fields
 * are ignored.
 */
package com.google.logging.format;

import com.google.logging.core.Level;

public class MessageFormatter implements PatternConverter {

    @Override
    public String format(String message, String loggerName, long timeStamp,
            Level level, Object messageObject, Throwable throwable) {
        return message; 
    }

}
