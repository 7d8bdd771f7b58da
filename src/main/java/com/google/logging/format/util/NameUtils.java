/*
 * Shortens a dotted name to its last precision segments. For example, ("a.b.c.D", 2) finds the
 * dots at 5 and then 3 and returns "c.D". Names without dots, or a precision larger than the
 * segment count, come back unchanged.
 */
package com.google.logging.format.util;

public enum NameUtils {

	;
	
	public static String shortenName(String loggerName, int precision) {
		int start = 0;
		int dotPosition = loggerName.lastIndexOf('.');
		if (dotPosition != -1) {
			start = 1;
		}
		int index = dotPosition;
		while(start < precision && index > -1) {
			index--;
			index = loggerName.lastIndexOf('.', index);
			if (index != -1) {
				start++;
			}
		}
		if (index > -1 && start <= precision) {
			loggerName = loggerName.substring(index + 1);
		}
		return loggerName;
	} 
}
