/*
 * Stand-in for the crash SDK's version record (see CrashApi): the fields the app sets.
 */
package com.uc.crashsdk.export;

public class VersionInfo {
    public String mVersion;
    public String mSubVersion;
    public String mBuildSeq;
}
