/*
 * Stand-in for the crash SDK's entry point, a native crash catcher and log uploader that cannot
 * be had here. It catches nothing and uploads nothing: it keeps what the app gives it (client,
 * infos, upload URL, header infos, process and install marks, foreground state, registered
 * threads) so the app's own set-up runs. The SDK's callbacks (ICrashClient) come from no crash
 * here: a run calls them as the SDK would.
 */
package com.uc.crashsdk.export;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashApi {

    public final Context context;
    public final CustomInfo customInfo;
    public final VersionInfo versionInfo;
    public final ICrashClient client;
    public final String uploadUrl;
    public final Map<String, String> headerInfo = new HashMap<String, String>();
    public final Map<Integer, String> registeredThreads = new HashMap<Integer, String>();
    public boolean mainProcess;
    public boolean newInstall;
    public boolean foreground;
    public boolean soLoaded;

    private CrashApi(Context context, CustomInfo customInfo, VersionInfo versionInfo, ICrashClient client,
                     String uploadUrl) {
        this.context = context;
        this.customInfo = customInfo;
        this.versionInfo = versionInfo;
        this.client = client;
        this.uploadUrl = uploadUrl;
    }

    /**
     * The three enable flags are ignored here, while the SDK uses them to switch on Java, native
     * and unexpected-exit log capture.
     */
    public static CrashApi createInstance(Context context, CustomInfo customInfo, VersionInfo versionInfo,
                                          ICrashClient client, String uploadUrl, boolean enableJavaLog,
                                          boolean enableNativeLog, boolean enableUnexpLog) {
        return new CrashApi(context, customInfo, versionInfo, client, uploadUrl);
    }

    public void setMainProcess() {
        mainProcess = true;
    }

    public void setNewInstall() {
        newInstall = true;
    }

    public void addHeaderInfo(String key, String value) {
        headerInfo.put(key, value);
    }

    /**
     * No crash was ever caught here: the last exit was a normal one (1).
     */
    public int getLastExitType() {
        return 1;
    }

    public void reportCrashStats(boolean report) {
    }

    public void uploadCrashLogs() {
    }

    public void crashSoLoaded() {
        soLoaded = true;
    }

    public void registerThread(int type, String name) {
        registeredThreads.put(type, name);
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
