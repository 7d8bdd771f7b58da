/*
 * Renders a throwable as its toString line followed by one line per stack frame. Each frame line
 * starts with a tab and "at ", and lines are separated by the system line separator. A null
 * throwable gives an empty string.
 */
package com.google.logging.format;

import com.google.logging.core.Level;

public class ThrowableFormatter implements PatternConverter {

	@Override
	public String format(String locationInfo, String loggerName,
			long timeStamp, Level level, Object message, Throwable throwable) {
		StringBuilder context = new StringBuilder();
		if (throwable != null) {
			context.append(throwable.toString());
			// The separator goes before each frame rather than after it, so the text does not end
			// with a newline.
			String lineDelimiter = System.getProperty("line.separator");
			StackTraceElement[] stackTrace = throwable.getStackTrace();
			for (int i = 0; i < stackTrace.length; i++) {
				StackTraceElement element = stackTrace[i];
				context.append(lineDelimiter);
				context.append("\tat ");
				context.append(element.toString());
			}
		}
		return context.toString();
	}

}
