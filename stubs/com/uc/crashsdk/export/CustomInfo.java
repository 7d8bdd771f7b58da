/*
 * Stand-in for the crash SDK's settings (see CrashApi): the fields the app sets.
 */
package com.uc.crashsdk.export;

public class CustomInfo {
    public String mCrashLogPrefix;
    public boolean mUnexpOnlyAnr;
    public boolean mUploadUcebuCrashLog;
    public boolean mCopyCrashLogToSdcard;
    public boolean mZipLog;
    public boolean mOverrideLibcMalloc;
    public boolean mDebugCrashSDK;
}
