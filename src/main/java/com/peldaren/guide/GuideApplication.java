package com.peldaren.guide;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.mobile.app.CrashManager;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.manager.NetworkChangeReceiver;
import com.mobile.app.request.UpgradePlatformRequest;
import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.shell.presenter.UpgradeManager;
import com.mobile.shell.service.AppIntentService;
import com.mobile.shell.service.EmptyService;
import com.peldaren.guide.stat.StatConfig;
import com.wa.base.wa.core.WaConfig;

/**
 * Starts the SDK parts the app ships with, in the main process only.
 */
public class GuideApplication extends BaseApplication {

    /**
     * Seconds between the periodic syncs.
     */
    private static final long SYNC_INTERVAL = 60 * 60;

    @Override
    protected void onMainProcessCreate() {
        EmptyService.startEmptyService(this);
        AppGlobals.init(this, false);
        // The server URL is set before anything below sends a request.
        OkHttpClientWrapperFactory.setServerUrl(getString(R.string.server_url));
        // Starts the encryption SDK now, so it is ready before the first encrypted POST.
        SecurityGuardWrapper.getInstance();
        // UPLOAD_INTERVAL is in milliseconds (600000, ten minutes), while SYNC_INTERVAL is in
        // seconds.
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
        // (PackageChangeReceiver, declared in the manifest)
        startService(new Intent(this, AppIntentService.class));
        // The app's own account, added once, so that the system runs SyncService's adapter
        Account account = new Account(getString(R.string.app_name), getString(R.string.sync_account_type));
        // addAccountExplicitly returns false when the account already exists, so sync is set up
        // only on the first run.
        if (AccountManager.get(this).addAccountExplicitly(account, null, null)) {
            String authority = getString(R.string.sync_authority);
            // A syncable value of 1 means the account syncs for this authority.
            ContentResolver.setIsSyncable(account, authority, 1);
            ContentResolver.setSyncAutomatically(account, authority, true);
            // addPeriodicSync takes seconds: 3600 is one hour.
            ContentResolver.addPeriodicSync(account, authority, Bundle.EMPTY, SYNC_INTERVAL);
        }
    }
}
