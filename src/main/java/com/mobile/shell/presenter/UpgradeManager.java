/*
 * Checks whether an upgrade is offered and, when confirmed, installs and opens a plugin package
 * through PluginManager. checkUpgrade sends a CheckForUpdateRequest with this object as listener.
 * A WallpaperVersion response above version 1 opens UpgradeActivity, and confirmUpgrade starts the
 * install. installPlugin shows the loading view, extracts and installs the plugin APK on a pool
 * thread if the package is absent, and posts the result to the handler, which launches the plugin
 * and hides the loading view. Most steps also report a stat event through ForcedStatReporter.
 */
package com.mobile.shell.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.mobile.app.bean.WallpaperVersion;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.DownloadService;
import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.listener.DownloadListenerManager;
import com.mobile.app.download.listener.DownloadTaskListener;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.net.BaseRequestWrapper;
import com.mobile.app.request.CheckForUpdateRequest;
import com.mobile.app.util.AppUtils;
import com.mobile.app.util.ThreadPools;
import com.mobile.app.util.WallpaperExtractor;
import com.mobile.shell.activity.UpgradeActivity;
import com.mobile.shell.launcher.LoadingLauncher;
import com.mobile.shell.stat.ForcedStatReporter;
import com.morgoo.droidplugin.pm.PluginManager;

/**
 * Serves as the response listener for the update-check request and registers itself with
 * DownloadListenerManager when constructed.
 */
public class UpgradeManager implements DownloadTaskListener, BaseRequestWrapper.ResponseListener{
    private static final String RENDER_TYPE = "renderType";

    /**
     * Set by the first getInstance call and kept for the life of the process.
     */
    private static UpgradeManager instance;

    Context context;
    Dialog dialog;

    DownloadService downloadService;

    static final int INSTALL_SUCCEED = 1;
    static final int INSTALL_FAILED = 2;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs this manager. The pool thread in installPlugin posts here, so launching the
     * plugin and hiding the loading view happen on that thread, not on the pool thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The plugin activity is started before the loading view is hidden, so the loading
                // view stays up until the launch has been requested.
                case INSTALL_SUCCEED:
                    launchPlugin();
                    dismissLoading();
                    ForcedStatReporter.reportWallpaper("install_suc");
                    break;
                case INSTALL_FAILED:
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context of the first call is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }

    /**
     * Caches the download service and adds this object to the shared listener list. Each
     * constructed instance registers itself separately.
     */
    public UpgradeManager(Context context) {
        this.context = context;
        downloadService = getDownloadService();
        DownloadListenerManager.getInstance().addTaskListener(this);
    }

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is required to start an activity
     * from outside an Activity.
     */
    public void onUpgradeResult(boolean isUpgraded) {
        if (isUpgraded) {
            ForcedStatReporter.reportWallpaper("show_dialog");
            Intent intent = new Intent(BaseApplication.getAppContext(), UpgradeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        }
    }

    /**
     * Sends nothing when AppUtils.isUpgradeEnabled() is false. Otherwise the response arrives
     * later in onResponseSuccess.
     */
    public void checkUpgrade() {
        if (AppUtils.isUpgradeEnabled()) {
            CheckForUpdateRequest.createRequest(context, this).sendRequest();
            ForcedStatReporter.reportWallpaper("request");
        }
    }

    @Override
    public void onDownloadTaskInfoFetch(DownloadTaskInfo downloadTaskInfo) {

    }

    @Override
    public void onDownloadTaskInfoSizeChange(DownloadTaskInfo downloadTaskInfo, int size) {

    }

    @Override
    public void onDownloadTaskInfoStateChange(DownloadTaskInfo downloadTaskInfo, int state, int errorCode) {
        if (downloadTaskInfo.isFinishedState(state)) {

        }
    }

    /**
     * Fetches the service from DownloadServiceManager only while the field is null, then returns
     * the cached value.
     */
    private DownloadService getDownloadService() {
        if (downloadService == null) {
            downloadService = DownloadServiceManager.getInstance().getDownloadService();
        }
        return downloadService;
    }

    /**
     * A RemoteException from the plugin manager is logged and treated as not installed, so the
     * result is false.
     */
    public boolean isUpgraded() {
        boolean r = false;
        try {
            r = PluginManager.getInstance().isPluginPackage("com.mobile.indiwallpaper");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Names the plugin's activity explicitly. NEW_TASK together with CLEAR_TASK starts it in a
     * fresh task, replacing any task that already holds it.
     */
    public void launchPlugin() {
        Intent intent = new Intent();
        intent.setClassName("com.mobile.indiwallpaper", "com.mobile.indiapp.activity.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        BaseApplication.getAppContext().startActivity(intent);
    }

    public void showLoading() {
        LoadingLauncher.showLoading();
    }

    public void confirmUpgrade() {
        ForcedStatReporter.reportWallpaper("install_plugin");
        installPlugin();
    }

    public void dismissLoading() {
        LoadingLauncher.hideLoading();
    }

    /**
     * The loading view is shown first and dismissed once the plugin is launched or its install
     * failed.
     */
    private void installPlugin() {
        showLoading();
        // This is the same check as isUpgraded. A RemoteException leaves isInstalled false, so the
        // extract-and-install path runs.
        boolean isInstalled = false;
        try {
            isInstalled = PluginManager.getInstance().isPluginPackage("com.mobile.indiwallpaper");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!isInstalled) {
            ThreadPools.threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Extraction and installation run on the pool thread. A null path means
                        // nothing is installed.
                        String path = WallpaperExtractor.extractWallpaperApk(context);
                        if (path != null) {
                            // Flags are 0. Only a result of 1 counts as success; any other code, a
                            // null path, or a RemoteException falls through to INSTALL_FAILED
                            // below.
                            int r = PluginManager.getInstance().installPackage(path, 0);
                            switch (r) {
                                case 1: // installed successfully
                                    if (handler != null) {
                                        handler.sendEmptyMessage(INSTALL_SUCCEED);
                                    }
                                    // Returning here skips the failure message, so exactly one of
                                    // the two messages is sent per install attempt.
                                    return;
                                default:
                                    break;
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(INSTALL_FAILED);
                }
            });
        } else {
            // The plugin is already present, so it is launched directly on the calling thread and
            // no message is posted.
            launchPlugin();
            dismissLoading();
        }
    }

    @Override
    public void onResponseSuccess(Object rspObj, Object reqObj, boolean fromCache) {
        if (rspObj instanceof WallpaperVersion) {
            // For example, version 2 opens the upgrade dialog, while version 1 or 0 shows nothing.
            // request_suc is reported for every WallpaperVersion response.
            onUpgradeResult(((WallpaperVersion) rspObj).version > 1);
            ForcedStatReporter.reportWallpaper("request_suc");
        }
    }

    @Override
    public void onResponseFailure(Exception e, Object requestObj) {

    }
}
