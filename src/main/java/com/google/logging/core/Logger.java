package com.google.logging.core;

import android.util.Log;

import com.google.logging.registry.LoggerManager;

/**
 * A named logger. Which messages it writes to the Android log is decided by the level its
 * LoggerManager finds for its name: its own level, else the nearest parent's.
 */
public class Logger {

	private final String name;
	private final LoggerManager loggerManager;
	private Level level;

	public Logger(String name, LoggerManager loggerManager) {
		this.name = name;
		this.loggerManager = loggerManager;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	public void debug(String message) {
		Level effective = loggerManager.getEffectiveLevel(name);
		// DEBUG passes only when the effective level is TRACE or DEBUG, since compareTo follows
		// declaration order; a null effective level emits nothing.
		if (effective != null && Level.DEBUG.compareTo(effective) >= 0) {
			Log.d(name, message);
		}
	}
}
