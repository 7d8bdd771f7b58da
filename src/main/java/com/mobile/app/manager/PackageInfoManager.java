/*
 * Keeps a process-wide cache from package name to PackageInfo and tells registered PackageListener
 * observers about each change. Every mutation updates the cache first on the calling thread, then
 * hands a Runnable to BaseApplication.post that runs the matching notify method, which iterates
 * the observers under their lock. replaceAll swaps the whole cache and sends onPluginReady instead
 * of per-package events.
 */
package com.mobile.app.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.listener.ObserverList;
import com.mobile.app.listener.PackageListener;

public class PackageInfoManager extends ObserverList<PackageListener>{
	// apk安装缓存表
	private ArrayMap<String, PackageInfo> packageInfoCache = new ArrayMap<String, PackageInfo>();
	
	private static volatile PackageInfoManager instance = null;
	
	private PackageInfoManager() {
	}
	
	public static PackageInfoManager getInstance() {
		if (instance == null) {
			synchronized (PackageInfoManager.class) {
				if (instance == null) {
					instance = new PackageInfoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * A null name is ignored; a package that is not installed throws NameNotFoundException, which
	 * is logged and leaves the cache and observers untouched. Otherwise the result goes through
	 * addPackageInfo.
	 */
	public void loadPackageInfo(Context context, String packageName) {
		if (packageName != null) {
			try {
				PackageInfo appInfo = 
						context.getPackageManager()
						.getPackageInfo(packageName, 0);
		    			addPackageInfo(appInfo);
		    		} catch (PackageManager.NameNotFoundException e) {
		    			e.printStackTrace();
		    		}
		}
	}
	
	protected void notifyPackageInstalled(PackageInfo packageInfo) {
		synchronized (observers) {
			for (PackageListener observer : observers) {
				observer.onPackageInstalled(packageInfo);
			}
		}
	}
	
	public void replaceAll(SimpleArrayMap<String, PackageInfo> map){
		// Clearing before putAll makes the cache an exact copy of the argument, dropping packages
		// missing from it.
		packageInfoCache.clear();
		packageInfoCache.putAll(map);
		BaseApplication.post(new Runnable() {
			
			@Override
			public void run() {
				notifyCacheReset();
			}
		});
	}
	
	protected void notifyPackageRemoved(String pckName) {
		synchronized (observers) {
			for (PackageListener observer : observers) {
				observer.onPackageRemoved(pckName);
			}
		}
	}
	
	/**
	 * Reports a full cache reset through onPluginReady.
	 */
	protected void notifyCacheReset(){
		synchronized (observers) {
			for (PackageListener observer : observers) {
				observer.onPluginReady();
			}
		}
	}
	
	public void addPackageInfo(final PackageInfo info){
		if(info != null) {
			// Keyed by info.packageName, so a second PackageInfo for the same package replaces the
			// first and still triggers onPackageInstalled.
			packageInfoCache.put(info.packageName, info);
			
			BaseApplication.post(new Runnable() {
				
				@Override
				public void run() {
					notifyPackageInstalled(info);
				}
			});
		}
	}
	
	public void removePackageInfo(final String pckName){
		if(pckName != null) {
			// Observers are notified even if pckName was not in the cache.
			packageInfoCache.remove(pckName);
			
			BaseApplication.post(new Runnable() {
				
				@Override
				public void run() {
					notifyPackageRemoved(pckName);
				}
			});
			
		}
	}
}
