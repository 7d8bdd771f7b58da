package com.peldaren.guide;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mobile.app.CrashManager;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.manager.NetworkChangeReceiver;
import com.mobile.app.request.UpgradePlatformRequest;
import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.shell.presenter.UpgradeManager;
import com.mobile.shell.receiver.PackageChangeReceiver;
import com.mobile.shell.service.AppIntentService;
import com.mobile.shell.service.EmptyService;
import com.peldaren.guide.stat.StatConfig;
import com.wa.base.wa.core.WaConfig;

/**
 * Starts the SDK parts the app ships with, in the main process only.
 */
public class GuideApplication extends BaseApplication {

    @Override
    protected void onMainProcessCreate() {
        EmptyService.startEmptyService(this);
        AppGlobals.init(this, false);
        OkHttpClientWrapperFactory.setServerUrl(getString(R.string.server_url));
        // Starts the encryption SDK now, so it is ready before the first encrypted POST.
        SecurityGuardWrapper.getInstance();
        WaConfig.setInterval(StatConfig.UPLOAD_INTERVAL);
        WaConfig.init(this, new StatConfig());
        // The download service, and the network changes it follows through DeviceIdManager
        DownloadServiceManager.getInstance().bindDownloadService();
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        UpgradeManager.getInstance(this).checkUpgrade();
        // Crash reporting, and the check for its native library on the upgrade platform
        UpgradePlatformRequest.createRequest(UpgradePlatformRequest.checkCrashSoUpgrade(), CrashManager.getInstance())
                .sendRequest();
        // The cache of installed apps starts from a scan; the package broadcasts keep it current
        // (registered here: since Android 8 a manifest receiver no longer gets them).
        startService(new Intent(this, AppIntentService.class));
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(new PackageChangeReceiver(), packages);
    }
}
