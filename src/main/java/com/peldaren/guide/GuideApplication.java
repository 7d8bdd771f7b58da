package com.peldaren.guide;

import com.mobile.app.common.BaseApplication;
import com.mobile.indiapp.common.AppGlobals;
import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.net.OkHttpClientWrapperFactory;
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
    }
}
