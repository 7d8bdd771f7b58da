package com.mobile.app.manager;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.listener.ObserverList;
import com.mobile.app.listener.ServiceListener;
import com.mobile.indiapp.common.util.NetworkUtil;

/**
 * Process-wide holder of the network type ("wifi", "2G", "3G", "4G"); the type is read once when
 * the singleton is built and changes only through setNetworkType.
 */
public class DeviceIdManager extends ObserverList<ServiceListener>{
	protected String networkType;
	private static volatile DeviceIdManager instance = null;

	private DeviceIdManager() {
		networkType = NetworkUtil.getNetworkType(BaseApplication.getAppContext());
	}

	/**
	 * Double-checked lazy creation on a volatile instance, so first uses may come from several
	 * threads.
	 */
	public static DeviceIdManager getInstance() {
		if (instance == null) {
			synchronized (DeviceIdManager.class) {
				if (instance == null) {
					instance = new DeviceIdManager();
				}
			}
		}
		return instance;
	}
	
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * Does not notify observers; call notifyNetworkChanged separately if listeners must react.
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * Forwards the new type to each listener's onNetworkChanged while holding the observers lock, so
	 * listeners must not add or remove observers from inside the callback.
	 */
	public void notifyNetworkChanged(String networkType) {
		synchronized (observers) {
			for (ServiceListener observer : observers) {
				observer.onNetworkChanged(networkType);
			}
		}
	}
	
	public void notifyNetworkLost() {
		synchronized (observers) {
			for (ServiceListener observer : observers) {
				observer.onNetworkLost();
			}
		}
	}
}
