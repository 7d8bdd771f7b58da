package com.mobile.app.listener;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Listener for tracking service connection
 *
 */
public interface ServiceConnectionListener {

	/**
	 * Triggers when service connected
	 */
	void onServiceConnected(ComponentName name, IBinder service);

	/**
	 * Triggers when service disconnected
	 */
	void onServiceDisconnected(ComponentName name);

}
