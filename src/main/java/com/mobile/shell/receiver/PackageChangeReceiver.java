/*
 * Keeps PackageInfoManager in step with package broadcasts. Added or replaced packages are loaded
 * and removed ones are dropped. When this app's own package is added or replaced, it also tells
 * CrashManager about the new install and creates a NewInstall marker file in the app data
 * directory.
 */
package com.mobile.shell.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.app.CrashManager;
import com.mobile.app.manager.PackageInfoManager;
import com.mobile.app.util.Logger;

import java.io.File;
import java.io.IOException;

public class PackageChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "PackageChangeBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data is a package: URI, whose scheme-specific part is the bare package name.
        final String packageName =  intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Logger.logInfo(TAG, "ACTION_PACKAGE_ADDED OR ACTION_PACKAGE_REPLACED" + packageName);
            PackageInfoManager.getInstance().loadPackageInfo(context, packageName);
            // The new-install marking runs only when the broadcast concerns this app's own
            // package.
            if(packageName.equals(context.getPackageName())) {
                //新包成功做好
                CrashManager.getInstance().setNewInstall();
                String file = context.getApplicationInfo().dataDir + "/NewInstall";
                File f = new File(file);
                // The marker is created once. An existing file is left as it is, and a failed
                // create is only logged.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            Logger.logInfo(TAG, "ACTION_PACKAGE_REMOVED" + packageName);
            PackageInfoManager.getInstance().removePackageInfo(packageName);
        }
    }
}
