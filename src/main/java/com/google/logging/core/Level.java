package com.google.logging.core;

/**
 * The levels of a log message, from the most detailed to the most severe. A logger set to a
 * level emits the messages at that level and above; OFF emits none.
 */
public enum Level {

	/**
	 * Order matters: Logger compares levels by ordinal, so each later constant is more severe than
	 * the ones before it.
	 */
	TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF
}
