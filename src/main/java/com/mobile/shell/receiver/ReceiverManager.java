/*
 * Gives out one process-wide ReceiverManager, built on the first getInstance call through a holder
 * class, and caches the application context in a static field.
 */
package com.mobile.shell.receiver;

import android.content.Context;

import com.mobile.app.common.BaseApplication;

public class ReceiverManager {
    private static Context appContext = BaseApplication.getAppContext();

    public static ReceiverManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static ReceiverManager instance = new ReceiverManager();
    }

    public ReceiverManager() {
    }

    public void release() {

    }
}
