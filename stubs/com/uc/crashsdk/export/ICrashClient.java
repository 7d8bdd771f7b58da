/*
 * Stand-in for the crash SDK's client callbacks (see CrashApi), which the app implements.
 */
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    boolean onAddCrashStats(String type, int foreground, int accumulateAdd);

    void onCrashRestarting(boolean isJavaCrash);

    void onLogGenerated(File crashLogFile, String type);

    String onGetCallbackInfo(String param);
}
