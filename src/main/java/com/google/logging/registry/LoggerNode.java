/*
 * Registry entry that pairs a name with its Logger and a link to its parent node. The parent
 * starts as null, and a null parent is where LoggerManager's level walk stops.
 */
package com.google.logging.registry;

import java.util.Hashtable;

import com.google.logging.core.Logger;

public class LoggerNode extends NamedNode {
		
		private Logger logger;
		private LoggerNode parent = null;
		private Hashtable<String, LoggerNode> children = new Hashtable<String, LoggerNode>(17);
		
		
		public LoggerNode(String name, Logger logger) {
			this.name = name;
			this.logger = logger;
		}
		
		public Logger getLogger() {
			return logger;
		}

		public LoggerNode getParent() {
			return parent;
		}
}
