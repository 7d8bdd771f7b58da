/*
 * Holds the single registry instance: a name-to-node table seeded by the constructor with a root
 * logger named "" at DEBUG level. getEffectiveLevel starts at the node registered under a name and
 * walks up through its parents until it finds a logger with a non-null level. An unregistered name
 * yields null.
 */
package com.google.logging.registry;

import java.util.Hashtable;

import com.google.logging.core.Level;
import com.google.logging.core.Logger;

public enum LoggerManager implements LoggerProvider, LoggerSource {
	
	INSTANCE;
	
	private static final String TAG = LoggerManager.class.getSimpleName();
	private LoggerNode rootLogger;
	private Hashtable<String, LoggerNode> loggers;
	final int HASHTABLE_SIZE = 43;
	
	private LoggerManager() {
		loggers = new Hashtable<String, LoggerNode>(HASHTABLE_SIZE);
		Logger rootLogger = new Logger("", this);
		// The root logger gets an explicit DEBUG level, so a walk that reaches the root node finds
		// a level there.
		rootLogger.setLevel(Level.DEBUG);
		this.rootLogger = new LoggerNode("", rootLogger);
		loggers.put("", this.rootLogger);
	}
	@Override
	public Level getEffectiveLevel(String name) {
		Level l = null;
		LoggerNode node = loggers.get(name);
		while(l == null && node != null) {
			Logger logger = node.getLogger();
			l = logger.getLevel();
			node = node.getParent();
		}
		return l;
	}
	
	@Override
	public Logger getRootLogger() {
		return rootLogger.getLogger();
		
	}

}
