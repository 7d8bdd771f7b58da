package com.mobile.app.listener;

/**
 * Callbacks for the network's changes, which DeviceIdManager hands on.
 */
public interface ServiceListener {

	/**
	 * A network is up, or its type changed.
	 * 
	 * @param networkType "wifi", "2G", "3G" or "4G"
	 */
	void onNetworkChanged(String networkType);

	void onNetworkLost();

}
