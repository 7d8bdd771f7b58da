package com.mobile.app.manager;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.listener.ObserverList;
import com.mobile.app.listener.ServiceListener;
import com.mobile.indiapp.common.util.NetworkUtil;

/**
 * Process-wide holder of the device id; the id is read once when the singleton is built and
 * changes only through setDeviceId.
 */
public class DeviceIdManager extends ObserverList<ServiceListener>{
	protected String deviceId;
	private static volatile DeviceIdManager instance = null;

	private DeviceIdManager() {
		deviceId = NetworkUtil.getNetworkType(BaseApplication.getAppContext());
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
	
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Does not notify observers; call notifyDeviceIdChanged separately if listeners must react.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Forwards the new id to each listener's onStopRequested while holding the observers lock, so
	 * listeners must not add or remove observers from inside the callback.
	 */
	public void notifyDeviceIdChanged(String deviceId) {
		synchronized (observers) {
			for (ServiceListener observer : observers) {
				observer.onStopRequested(deviceId);
			}
		}
	}
	
	public void notifyReset() {
		synchronized (observers) {
			for (ServiceListener observer : observers) {
				observer.onPauseRequested();
			}
		}
	}
}
