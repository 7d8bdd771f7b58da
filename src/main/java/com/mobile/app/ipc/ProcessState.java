/*
 * Process-wide flag that says whether this process hosts the config provider;
 * ConfigProvider.onCreate sets it, and Config and ConfigProvider read it to choose local storage
 * or forwarding, or to reject a call.
 */
package com.mobile.app.ipc;

public class ProcessState {
    public static String SERVICE_SUFFIX = ":service";

    private static boolean inServiceProcess = false;
    private static boolean initialized = false;
    private static Thread worker = null;

    public static void markServiceProcess() {
        inServiceProcess = true;
        initialized = false;
    }

    public static void checkServiceProcess() {
        if (!inServiceProcess) {
            throw new RuntimeException("Must run in Service Process");
        }
    }

    public static boolean isServiceProcess() {
        return inServiceProcess;
    }
}
