/*
 * Wraps the crash-reporting CrashApi in a lazily created singleton. The constructor builds the API
 * with custom and version settings, marks first runs, adds device header fields and subscribes to
 * download events. loadCrashSo loads the native crash library from the app data folder. If that
 * file is missing, it resumes or recreates the library's download task, or copies in a file that
 * has already been downloaded. The download callbacks call loadCrashSo again once the task with
 * the library's id finishes, and an upgrade-platform response can also start that download. Crash
 * statistics callbacks are forwarded to DownloadReport under fixed type names.
 */
package com.mobile.app;

import android.content.Context;

import com.mobile.app.bean.upgrade.ComponentRet;
import com.mobile.app.bean.upgrade.UpgRet;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.core.DownloaderManager;
import com.mobile.app.download.listener.DownloadListenerManager;
import com.mobile.app.download.listener.DownloadProgressListener;
import com.mobile.app.download.listener.DownloadTaskListener;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.net.BaseRequestWrapper;
import com.mobile.app.request.UpgradePlatformRequest;
import com.mobile.app.stats.DownloadReport;
import com.mobile.app.util.AppUtils;
import com.mobile.indiapp.common.util.ChannelProvider;
import com.mobile.app.util.FileUtils;
import com.mobile.app.util.Logger;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.export.VersionInfo;
import com.wa.base.wa.StatReporter;

import java.io.File;
import java.io.IOException;

public class CrashManager implements BaseRequestWrapper.ResponseListener, ICrashClient, DownloadTaskListener,
        DownloadProgressListener {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile CrashManager instance = null;
    private Context context = null;
    /**
     * Static and assigned only in the constructor, when isDisabled is false; it stays null
     * otherwise, which is why most public methods test isDisabled before calling it.
     */
    private static CrashApi crashApi = null;
    /**
     * 应用是否在前台
     */
    private static boolean foreground = false;

    /**
     * 上报crash统计
     */
    public void reportCrashStats(boolean report) {
        if (isDisabled())
            return;
        crashApi.reportCrashStats(report);
    }

    /**
     * 手动进行日志上传的接口
     */
    public void uploadCrashLogs() {
        if (isDisabled())
            return;
        crashApi.uploadCrashLogs();
    }

    /**
     * 配置CrashApi, 加入用于区分日志类型和其他的HeaderInfo
     *
     * @param newInstall 区分是否第一次运行应用
     */
    public void configureCrashApi(boolean newInstall) {
        // Called from the constructor right after createInstance, so crashApi is already set. The
        // header values are read from device info at this moment.
        crashApi.setMainProcess();
        if (newInstall) {
            crashApi.setNewInstall();
        }
        crashApi.addHeaderInfo("imei", DeviceInfo.getDeviceId(BaseApplication.getAppContext()));
        crashApi.addHeaderInfo("country", DeviceInfo.getCountryCode(BaseApplication.getAppContext()));
        crashApi.addHeaderInfo("bid", ChannelProvider.getBidValue());
        boolean isRooted = AppUtils.isRooted();
        // Root state is computed once here and sent as the string "true" or "false".
        crashApi.addHeaderInfo("isRoot", String.valueOf(isRooted));
    }

    /**
     * 返回上次退出类型，禁用时返回1
     */
    public int getLastExitType() {
        if (isDisabled())
            return 1;
        return crashApi.getLastExitType();
    }

    /**
     * 私有构造函数
     */
    private CrashManager() {
        context = BaseApplication.getAppContext();
        if (!isDisabled()) {
            // The API is created with this object as its callback client, so the ICrashClient
            // methods below receive its events.
            crashApi = CrashApi.createInstance(context, createCustomInfo(), createVersionInfo(),
                    this, "https://up4.ucweb.com:8012/upload", true, true, true);
            // checkFirstRun should run only once per process start: it deletes the NewInstall
            // marker it reads and creates HasStarted, so a second call would return false.
            boolean newInstall = checkFirstRun();
            configureCrashApi(newInstall);
            // Registering for task and progress events lets loadCrashSo run again once the library
            // download finishes.
            DownloadListenerManager.getInstance().addTaskListener(this);
            DownloadListenerManager.getInstance().addProgressListener(this);
        }
    }

    /**
     * The unsynchronized test skips the lock after the instance exists, and the second test inside
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static CrashManager getInstance() {
        if (instance == null) {
            synchronized (CrashManager.class) {
                if (instance == null) {
                    instance = new CrashManager();
                }
            }
        }
        return instance;
    }

    // 目前始终启用crash功能
    private boolean isDisabled() {
        return false;

    }

    /**
     * 返回自定义的CustomInfo
     */
    private static CustomInfo createCustomInfo() {
        CustomInfo info = new CustomInfo();

        //crash日志的开始标志
        info.mCrashLogPrefix = "freeWiFiIBD";

        info.mUnexpOnlyAnr = true;

        info.mUploadUcebuCrashLog = true;

        //不复制crash日志到SD卡
        info.mCopyCrashLogToSdcard = false;

        //zip打包本地日志
        info.mZipLog = true;

        //不替换libc的malloc
        info.mOverrideLibcMalloc = false;

        //debug日志
        info.mDebugCrashSDK = true;

        return info;
    }

    /**
     * 返回自定义的VersionInfo
     */
    private static VersionInfo createVersionInfo() {
        VersionInfo info = new VersionInfo();

        // Only mVersion comes from DeviceInfo; the sub version and build sequence are fixed
        // strings sent with every report.
        info.mVersion = DeviceInfo.getVersionName(BaseApplication.getAppContext());
        info.mSubVersion = "release";
        info.mBuildSeq = "123456";

        return info;
    }

    /**
     * 判断是否首次运行（或存在NewInstall标记）
     */
    private static boolean checkFirstRun() {
        // Two markers in the app data folder decide the result. With neither present, HasStarted
        // is created and true is returned. With only HasStarted present, the result is false. With
        // both present, NewInstall is deleted and true is returned.
        boolean deleteResult = false;

        String path = BaseApplication.getAppContext().getApplicationInfo().dataDir + "/NewInstall";
        File fNew = new File(path);
        if (fNew.exists()) {
            // The marker is consumed here, so the next start no longer counts as a new install.
            fNew.delete();
            deleteResult = true;
        }

        String path2 = BaseApplication.getAppContext().getApplicationInfo().dataDir + "/HasStarted";
        File fOld = new File(path2);
        if (!fOld.exists()) {
            try {
                fOld.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // True is returned even when createNewFile throws; in that case HasStarted is still
            // missing, so the next start also returns true.
            return true;
        }

        return deleteResult;
    }

    private static String getLibraryName() {
        // This name, without the .so suffix, is the unique id of the library's download task,
        // matched in the download callbacks.
        return "libcrash_1.5.0.0";
    }

    public static String getLibraryFileName() {
        // The file name under the data folder where loadCrashSo looks for the library.
        return "libcrash_1.5.0.0.so";
    }

    public static String getLibraryPath(Context context) {
        return AppUtils.getDataDir(context) + File.separator + getLibraryFileName();
    }

    /**
     * 请求成功后回调
     */
    @Override
    public void onResponseSuccess(Object response, Object request, boolean isFirstLauncher) {
        // The cast requires the response to be an UpgRet; any other type throws ClassCastException
        // here.
        onUpgradeResult((UpgRet) response, request, isFirstLauncher);
    }

    /**
     * 请求失败后回调
     */
    @Override
    public void onResponseFailure(Exception ex, Object request) {

    }

    /**
     * 加载crash so；文件不存在时处理其下载任务
     */
    private boolean loadLibrary(String path) {
        File file = new File(path);
        // Returns true only when the file already exists and System.load succeeds; an
        // UnsatisfiedLinkError is swallowed, and the method falls through to false.
        boolean result = file != null && file.exists();
        if (result) {
            try {
                System.load(path);
                return true;
            } catch (UnsatisfiedLinkError e) {
            }
        } else {
            // The task is looked up by the library name, the same id that createUpgradeTask and
            // createDownloadInfo assign.
            DownloadTaskInfo info = DownloaderManager.getInstance().getTask(getLibraryName());
            if (info != null) {
                if (info.isFinished()) {
                    if (FileUtils.isFileExists(info.getSavePath())) {
                        boolean copy = FileUtils.copyFile(info.getSavePath(), getLibraryPath(BaseApplication.getAppContext()));
                        if (copy) {
                            // loadCrashSo calls loadLibrary again, which now finds the copied file
                            // and, on success, performs crashSoLoaded and thread registration
                            // itself. This outer call still returns false, so its caller does not
                            // repeat those steps.
                            loadCrashSo();
                        }
                    } else {
                        // A finished task whose saved file is gone is recreated so the library
                        // downloads again; loading then waits for the state-change callback.
                        DownloaderManager.getInstance().recreateTask(info);
                    }
                } else {
                    // An unfinished task is resumed through the download service, and
                    // onDownloadTaskInfoStateChange loads the library when it finishes.
                    DownloadServiceManager.getInstance().getDownloadService().resumeTask(info);
                }
            } else {
                // With no task, a fresh task description is built only to get its save path;
                // whether loading is attempted depends on the copy result.
                boolean copy = FileUtils.copyFile(createDownloadInfo().getSavePath(), getLibraryPath(BaseApplication.getAppContext()));
                if (copy) {
                    getInstance().loadCrashSo();
                }
            }
        }
        return false;
    }

    public void loadCrashSo() {
        if (isDisabled())
            return;
        // crashApi is told the library is loaded, and a thread is registered with a null name,
        // only after loadLibrary returns true.
        if (loadLibrary(getLibraryPath(context))) {
            crashApi.crashSoLoaded();
            registerThread(null);
        }
    }

    /**
     * The library's download is done: it is copied into the data folder and loaded.
     */
    @Override
    public void onDownloadTaskInfoStateChange(DownloadTaskInfo downloadTaskInfo, int state, int errorCode) {
        // Every download task reports to this listener, so the unique id check keeps other
        // downloads from triggering a load.
        if (downloadTaskInfo.isFinishedState(state) && getLibraryName().equals(downloadTaskInfo.getUniqueId())) {
            loadCrashSo();
        }
    }

    /**
     * At a later start the download manager, holding its tasks, answers the check's new task
     * with 2: the library's task is there already.
     */
    @Override
    public void onProgress(DownloadTaskInfo downloadTaskInfo, int progress) {
        if (progress == 2 && getLibraryName().equals(downloadTaskInfo.getUniqueId())) {
            loadCrashSo();
        }
    }

    @Override
    public void onDownloadTaskInfoFetch(DownloadTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onDownloadTaskInfoSizeChange(DownloadTaskInfo downloadTaskInfo, int size) {
    }

    @Override
    public void onError(DownloadTaskInfo downloadTaskInfo, int errorCode) {
    }

    /**
     * 根据升级平台的返回创建下载任务
     */
    public void onUpgradeResult(UpgRet response, Object request, boolean isFirstLauncher) {
        // Only responses to an UpgradePlatformRequest are handled; a null response or an empty
        // component list starts nothing.
        if (request instanceof UpgradePlatformRequest) {
            if (response != null) {
                if (response.getComp_ret().size() > 0) {
                    // Only the first component is used, and it must be a ComponentRet or the cast
                    // throws.
                    ComponentRet compRet = (ComponentRet) response.getComp_ret().get(0);
                    compRet.getResp_type();
                    DownloadTaskInfo info = createUpgradeTask(compRet);
                    DownloadServiceManager.getInstance().getDownloadService().startTask(info);
                }
            }
        }
    }

    private DownloadTaskInfo createUpgradeTask(ComponentRet ret) {
        DownloadTaskInfo info = new DownloadTaskInfo();
        // The unique id is the library name so the download callbacks recognise this task. URL,
        // checksum and expected size come from the server reply, while the type and action codes
        // match createDownloadInfo.
        info.setUniqueId(getLibraryName());
        info.setDownloadUrl(ret.getUrl());
        info.setServerMd5(ret.getMd5());
        info.setPreDownloadSize(ret.getSize());
        info.setVersionName("1.5.0.0");
        info.setFileName("libcrash");
        info.setDownloadType(9);
        info.setActionType(4);
        info.setSilenceDownload(true);

        return info;
    }

    private DownloadTaskInfo createDownloadInfo() {
        // A fixed description of the library download with a preset URL and checksum and no
        // expected size; loadLibrary reads only its save path.
        DownloadTaskInfo info = new DownloadTaskInfo();
        info.setUniqueId(getLibraryName());
        info.setDownloadUrl("http://downloads.example/u1/libcrasharmeabiv7a_V1.5.0.0_1_Build160318104656.so");
        info.setServerMd5("a90cff3d15d6077f92c12631977ac419");
        info.setVersionName("1.5.0.0");
        info.setFileName("libcrash");
        info.setDownloadType(9);
        info.setActionType(4);
        info.setSilenceDownload(true);

        return info;
    }

    @Override
    public boolean onAddCrashStats(String type, int forground, int accumulateAdd) {
        // Maps the numeric category to a stat name: 1 is allCrash, 2 foreground, 3 javaFg, 4
        // javaBg, 7 nativeFg, 8 nativeBg, 10 unexpAnr, 11 unexpFg and 12 unexpBg. Any other value
        // reports nothing and returns false. For example, a call with 7 and 3 sends nativeFg with
        // an added count of 3.
        boolean isReported = true;
        if (forground == 1) {
            DownloadReport.reportCrash(type_allCrash, accumulateAdd);
        } else if (forground == 2) {
            DownloadReport.reportCrash(type_foreground, accumulateAdd);
        } else if (forground == 3) {
            DownloadReport.reportCrash(type_jFg, accumulateAdd);
        } else if (forground == 4) {
            DownloadReport.reportCrash(type_jBg, accumulateAdd);
        } else if (forground == 7) {
            DownloadReport.reportCrash(type_NCrashFg, accumulateAdd);
        } else if (forground == 8) {
            DownloadReport.reportCrash(type_NCrashBg, accumulateAdd);
        } else if (forground == 11) {
            DownloadReport.reportCrash(type_UExpFg, accumulateAdd);
        } else if (forground == 12) {
            DownloadReport.reportCrash(type_UExpBg, accumulateAdd);
        } else if (forground == 10) {
            DownloadReport.reportCrash(type_UExpAnr, accumulateAdd);
        } else {
            isReported = false;
        }
		return isReported;
    }

    /**
     * Stat names sent to DownloadReport; changing a string changes the key that statistics are
     * recorded under.
     */
    private final static String type_allCrash = "allCrash";
    private final static String type_foreground = "foreground";
    private final static String type_jFg = "javaFg";
    private final static String type_jBg = "javaBg";
    private final static String type_NCrashFg = "nativeFg";
    private final static String type_NCrashBg = "nativeBg";
    private final static String type_UExpFg = "unexpFg";
    private final static String type_UExpBg = "unexpBg";
    private final static String type_UExpAnr = "unexpAnr";

    /**
     * crash重启回调
     */
    @Override
    public void onCrashRestarting(boolean isJavaCrash) {
        // Only logs; nothing else is done before the restart.
        Logger.logError("onCrashRestarting, isJava: " + isJavaCrash);
    }

    @Override
    public void onLogGenerated(File crashLogFile, String type) {
        Logger.logError("CrashDataManager:onLogGenerated");
        // Each generated log also dispatches stat code 8; the log file and type are not read.
        StatReporter.dispatchCode(8);
    }

    @Override
    public String onGetCallbackInfo(String param) {
        Logger.logError("CrashDataManager:onGetCallbackInfo");
        return null;
    }

    /**
     * 注册线程
     */
    public void registerThread(String name) {
        if (isDisabled())
            return;
        // The value 17 is passed through as given. loadCrashSo calls this with a null name once
        // the library has loaded.
        crashApi.registerThread(17, name);
    }

    /**
     * 记录当前前台状态
     */
    public void setForeground(boolean isForeground) {
        // The static flag is updated before the disabled check, so it tracks foreground state even
        // when crashApi is not used.
        foreground = isForeground;
        if (isDisabled())
            return;
        crashApi.setForeground(isForeground);
    }

    /**
     * 设置为新安装
     */
    public void setNewInstall() {
        if (isDisabled())
            return;
        crashApi.setNewInstall();
    }

}
