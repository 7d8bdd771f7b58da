/*
 * Outputs fixed text set through setText and ignores every event argument; the text starts empty,
 * so an unset converter adds nothing.
 */
package com.google.logging.format;

import com.google.logging.core.Level;

public class ConstantFormatter implements PatternConverter {

	private String text = "";
	
	@Override
	public String format(String locationInfo, String loggerName,
			long timeStamp, Level level, Object message, Throwable throwable) {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
