/*
 * Base class for registry nodes, holding a name that subclasses set directly.
 */
package com.google.logging.registry;

public abstract class NamedNode {

	protected String name;
	
	protected NamedNode() {
	}
}
