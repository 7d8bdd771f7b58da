/*
 * The contract every converter implements: turn one logging event's fields into a text fragment.
 */
package com.google.logging.format;

import com.google.logging.core.Level;

public interface PatternConverter {

	public String format(String locationInfo, String loggerName, long timeStamp, Level level, Object message, Throwable throwable);
}
