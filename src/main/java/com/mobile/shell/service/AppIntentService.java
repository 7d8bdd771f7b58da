/*
 * Scans the installed packages and hands PackageInfoManager a map of the user apps, keyed by
 * package name, excluding this app itself. As an IntentService, each start request runs the scan
 * on a worker thread, and scanInstalledPackages can also be called directly.
 */
package com.mobile.shell.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;

import com.mobile.app.manager.PackageInfoManager;
import com.mobile.app.util.Logger;
import com.mobile.app.util.PackageFlags;
import com.mobile.indiapp.common.util.DeviceInfo;

import java.util.List;

public class AppIntentService extends IntentService {

    public AppIntentService() {
        super(AppIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        scanInstalledPackages(this);
    }

    public static void scanInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flag 0 requests basic package info with no extra fields.
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        ArrayMap<String, PackageInfo> map = new ArrayMap<String, PackageInfo>();
        for(PackageInfo pi : installed){
            // PackageFlags.isUserApp filters out packages that are not user apps, and this app is
            // skipped by comparing its own package name.
            if(PackageFlags.isUserApp(pi.applicationInfo) && !pi.packageName.equals(DeviceInfo.getAppPackageName(context)))
                map.put(pi.packageName, pi);
        }
        Logger.logDebug("finishing scanning installed app!!!");
        PackageInfoManager.getInstance().replaceAll(map);
    }

}
