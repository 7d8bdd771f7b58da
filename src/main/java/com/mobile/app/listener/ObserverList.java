/*
 * Keeps an observer list for subclasses: null and already-present observers are ignored. Register
 * and unregister lock the list itself, which subclasses read through the protected field.
 */
package com.mobile.app.listener;

import java.util.ArrayList;

public abstract class ObserverList<T> {

	public void register(T observer) {
		if (observer == null) {
			return;
		}
		synchronized (observers) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	public void unregister(T observer) {
		if (observer == null) {
			return;
		}

		synchronized (observers) {
			int i = observers.indexOf(observer);
			if (i > -1) {
				observers.remove(i);
			}
		}
	}

	protected final ArrayList<T> observers = new ArrayList<T>();

}
