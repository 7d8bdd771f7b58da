/*
 * Callbacks for a package being installed or removed, and for plugins being ready.
 */
package com.mobile.app.listener;

import android.content.pm.PackageInfo;

public interface PackageListener {

	void onPackageInstalled(PackageInfo pkgInfo);
	
	void onPackageRemoved(String pkg);
	
	void onPluginReady();
	
}
