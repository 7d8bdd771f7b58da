/*
 * Base class that gives subclasses a shared, mutable list of listeners of type T.
 */
package com.mobile.indiapp.common.security;

import java.util.ArrayList;

public abstract class ListenerContainer<T> {

	protected final ArrayList<T> items = new ArrayList<T>();
	
}
