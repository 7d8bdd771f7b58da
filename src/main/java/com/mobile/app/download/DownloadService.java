/*
 * Thin service that sends start, delete, pause and resume requests to the download manager
 * singleton; onCreate also fetches the write-block store singleton. onCreate registers with the
 * device-id manager and onDestroy unregisters, so network callbacks arrive only while the service
 * lives. A network change resumes every task, and a lost network pauses the queues. onStartCommand
 * also accepts three test actions: two build a task, from intent extras or the fixed test task,
 * and one deletes a task by URL.
 */
package com.mobile.app.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.core.DownloaderManager;
import com.mobile.app.download.core.WriteBlockManager;
import com.mobile.app.listener.ServiceListener;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.app.util.FileUtils;
import com.mobile.app.util.Logger;
import com.mobile.indiapp.common.util.EncryptUtil;

/**
 * Download service that hands out its own instance through a local binder and hears from
 * DeviceIdManager when the network changes or is lost.
 */
public class DownloadService extends Service implements ServiceListener {

    private final IBinder binder = new LocalBinder();
    private DownloaderManager downloadManager;
    private WriteBlockManager downloadStore;

    public class LocalBinder extends Binder {

        public DownloadService getService() {
            // Return this instance so clients can call public methods
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("DownloadService:onCreate()");

        downloadManager = DownloaderManager.getInstance();
        downloadStore = WriteBlockManager.getInstance();

        DeviceIdManager.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        DeviceIdManager.getInstance().unregister(this);

        Logger.logInfo("DownloadService:onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null checks matter because START_STICKY lets the system restart the service with a
        // null intent.
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {

                if (action.equals("action_9appspro_test_download")) {
                    // 下载
                    String url = intent.getStringExtra("downloadUrl");
                    // The digest of the URL's last path part serves as both file name and package
                    // name. With type 0, the saved file becomes "<digest>_1.0.0_1pakage.apk".
                    final String md5 = EncryptUtil.digest(FileUtils
                            .getFileNameFromUrl(url).getBytes());
                    // The type defaults to 0, which selects the APK folder and name pattern in
                    // DownloadPaths.
                    int type = intent.getIntExtra("downloadResType", 0);

                    DownloadTaskInfo taskInfo = new DownloadTaskInfo();
                    taskInfo.setUniqueId(url);
                    taskInfo.setDownloadUrl(url);
                    taskInfo.setFileName(md5);
                    taskInfo.setDownloadType(type);
                    taskInfo.setVersionCode(1);
                    taskInfo.setVersionName("1.0.0");
                    taskInfo.setPackageName(md5);
                    startTask(taskInfo);


                } else if (action.equals("action_9appspro_test_delete")) {
                    // 删除下载

                    String url = intent.getStringExtra("downloadUrl");
                    // The URL works as the task id because the download action sets the URL as the
                    // unique id; true also asks the manager to clean the task's file.
                    deleteTask(url, true);

                } else if (action.equals("action_9appspro_test_download2")) {
                    // 下载测试任务
                    DownloadTaskInfo taskInfo = HttpConnector.createTestTask();
                    startTask(taskInfo);
                }
            }
        }

        return START_STICKY;
    }

    public void startTask(final DownloadTaskInfo mDownloadTaskInfo) {
        downloadManager.createTask(mDownloadTaskInfo);
    }

    public void resumeAllTasks() {
        downloadManager.resumeAllTasks();
    }

    public void deleteTask(final String downloadId, final boolean cleanTaskFile) {
        downloadManager.deleteTaskById(downloadId, cleanTaskFile);
    }

    public void pauseTask(final DownloadTaskInfo info) {
        downloadManager.stopTask(info, false);
    }

    public void resumeTask(final DownloadTaskInfo info) {
        downloadManager.resumeTask(info);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        Logger.logInfo("DownloadService:onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onNetworkChanged(String networkType) {
        // Every task is resumed on any network change, whatever type is reported.
        downloadManager.resumeAllTasks();
    }

    @Override
    public void onNetworkLost() {
        downloadManager.pauseQueues();
    }
}
