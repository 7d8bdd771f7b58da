package com.peldaren.guide;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.manager.NetworkChangeReceiver;
import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
import com.mobile.shell.presenter.UpgradeManager;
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
        WaConfig.init(this, new StatConfig(this));
        // The download service, and the network changes it follows through DeviceIdManager
        DownloadServiceManager.getInstance().bindDownloadService();
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        UpgradeManager.getInstance(this).checkUpgrade();
    }
}
