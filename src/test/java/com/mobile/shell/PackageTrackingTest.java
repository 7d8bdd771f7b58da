/*
 * Registers a PackageListener with PackageInfoManager before the app starts, then plays the
 * system. It installs a user app in the shadow package manager and runs the AppIntentService the
 * start asked for, so that the installed-app scan completes. It then delivers package-added and
 * package-removed broadcasts. The listener's calls are gathered in heard, and the test waits first
 * for the scan's onPluginReady and then for both broadcasts.
 */
package com.mobile.shell;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.mobile.app.listener.PackageListener;
import com.mobile.app.manager.PackageInfoManager;
import com.mobile.shell.service.AppIntentService;
import com.peldaren.guide.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start's scan of installed apps and the package broadcasts reach PackageInfoManager's
 * listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageTrackingTest {

    /**
     * Synchronized because the listener may be called off the test thread while waitFor reads the
     * list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Builds a package whose ApplicationInfo has no flags set, so nothing marks it as a system
     * app.
     */
    private static PackageInfo userApp(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    @Test
    public void scanAndBroadcastsUpdateTheCache() throws Exception {
        // Registering before the start lets the listener hear the start's scan.
        PackageInfoManager.getInstance().register(new PackageListener() {
            @Override
            public void onPackageInstalled(PackageInfo pkgInfo) {
                heard.add("installed " + pkgInfo.packageName);
            }

            @Override
            public void onPackageRemoved(String pkg) {
                heard.add("removed " + pkg);
            }

            @Override
            public void onPluginReady() {
                heard.add("scanned");
            }
        });
        Application app = AppHost.start();
        shadowOf(app.getPackageManager()).installPackage(userApp("com.example.notes"));

        Intent scan;
        // Skips other services the start launched until the AppIntentService intent turns up; the
        // shadow only records starts, so the service is created and run by hand.
        do {
            scan = shadowOf(app).getNextStartedService();
        } while (!AppIntentService.class.getName().equals(scan.getComponent().getClassName()));
        Robolectric.buildService(AppIntentService.class, scan).create().startCommand(0, 1);
        AppHost.waitFor(() -> heard.contains("scanned"));

        AppHost.deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        AppHost.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        // Three entries: the scan, then one for each broadcast.
        AppHost.waitFor(() -> heard.size() == 3);
        assertTrue(heard.toString(), heard.contains("installed com.example.notes") && heard.contains("removed com.example.gone"));
    }
}
