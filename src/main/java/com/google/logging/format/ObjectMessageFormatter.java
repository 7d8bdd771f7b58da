/*
 * Renders the message object with toString and gives an empty string for a null message.
 */
package com.google.logging.format;

import com.google.logging.core.Level;

public class ObjectMessageFormatter implements PatternConverter {
	
	@Override
	public String format(String locationInfo, String loggerName,
			long timeStamp, Level level, Object message, Throwable throwable) {
		return (message != null) ? message.toString() : "";
	}

}
