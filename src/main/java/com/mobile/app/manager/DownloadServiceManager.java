/*
 * Process-wide singleton that binds the application context to DownloadService, keeps the service
 * obtained from its LocalBinder and relays connect and disconnect events to registered
 * ServiceConnectionListener observers. bindDownloadService must run first: getDownloadService
 * returns null until onServiceConnected fires and again after onServiceDisconnected. On connection
 * the service resumes its tasks before observers are told.
 */
package com.mobile.app.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.DownloadService;
import com.mobile.app.listener.ObserverList;
import com.mobile.app.listener.ServiceConnectionListener;
import com.mobile.app.util.Logger;

public class DownloadServiceManager extends ObserverList<ServiceConnectionListener>{
	private static volatile DownloadServiceManager instance = null;

	private DownloadService downloadService;
	/**
	 * The application context rather than an activity, so the binding is not tied to an activity's
	 * lifetime.
	 */
	private Context context = BaseApplication.getAppContext();
	/**
	 * Set true only once the DownloadService binder arrives, and false on disconnect.
	 */
	boolean bound = false;

	private DownloadServiceManager() {
	}

	/**
	 * Double-checked creation on a volatile field, so concurrent first calls create only one
	 * instance.
	 */
	public static DownloadServiceManager getInstance() {
		if (instance == null) {
			synchronized (DownloadServiceManager.class) {
				if (instance == null) {
					instance = new DownloadServiceManager();
				}
			}
		}
		return instance;
	}
	
	public DownloadService getDownloadService() {
		return downloadService;
	}

	public void notifyServiceDisconnected(ComponentName name) {
		// Iterating under the observers lock keeps the list from changing mid-loop on other
		// threads.
		synchronized (observers) {
			for (ServiceConnectionListener observer : observers) {
				observer.onServiceDisconnected(name);
			}
		}
	}
	
	public void notifyServiceConnected(ComponentName name, IBinder service) {
		synchronized (observers) {
			for (ServiceConnectionListener observer : observers) {
				observer.onServiceConnected(name, service);
			}
		}
	}
	
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Logger.logInfo("onServiceConnected");
			// Only a DownloadService binder is cast to LocalBinder; a connection for any other
			// component skips this setup but is still forwarded to observers.
			if (className.getClassName()
					.equals(DownloadService.class.getName())) {
				DownloadService.LocalBinder localBinder = (DownloadService.LocalBinder) service;
				downloadService = localBinder.getService();
				
				bound = true;
				// resumeAllTasks resumes the waiting and failed tasks (as the network allows) as
				// soon as the service connects.
				downloadService.resumeAllTasks();
			} 
			
			notifyServiceConnected(className, service);
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.logInfo("onServiceDisconnected");
			// Cleared before notifying, so listeners that call getDownloadService see null.
			bound = false;
			downloadService = null;
			notifyServiceDisconnected(className);
		}
	};
	
	public void bindDownloadService() {
		Intent intent = new Intent(context, DownloadService.class);
		// BIND_AUTO_CREATE starts the service if it is not running; the result arrives later in
		// connection.onServiceConnected.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
}
