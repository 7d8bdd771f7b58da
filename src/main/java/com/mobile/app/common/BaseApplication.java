/*
 * Application base that stores itself as the static instance in its constructor, so getInstance
 * and getAppContext return it once the app object exists. When plugins are enabled, it hands
 * attach and create to the plugin helper before its own work. Only in the main process does
 * onCreate call the onMainProcessCreate hook on the calling thread and then post onAppReady to the
 * background thread. Because of that order, subclasses get the ready hook only after the
 * main-process hook has returned. The static post helpers send work to one shared handler.
 */
package com.mobile.app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.mobile.app.util.AppUtils;
import com.mobile.app.util.ProcessUtil;
import com.morgoo.droidplugin.PluginHelper;

import java.util.ArrayList;

public class BaseApplication extends Application {

    public BaseApplication() {
        instance = this;
    }

    public static String getProcessName() {
        return processName;
    }

    /**
     * Runs work on the looper of the static handler, not on the background thread used for
     * onAppReady.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public static void setProcessName(String name) {
        processName = name;
    }

    /**
     * Singleton accessor.
     *
     * @return the singleton
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static boolean isRelease() {
        // This compares two literal strings, so it returns true on every call; isTrial likewise
        // returns false on every call.
        return "release".equals("release");
    }

    public static boolean isTrial() {
        return "release".equals("trial");
    }


    static BaseApplication instance;
    private static String processName;
    boolean debug;

    /**
     * The no-looper Handler constructor binds this handler to the looper of whichever thread
     * initializes this class.
     */
    protected static Handler handler = new NamedHandler("BaseApplicationHandler");

    protected ArrayList<Activity> activities = new ArrayList<Activity>();

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The plugin helper sees the base context before the framework's attachBaseContext runs.
        if (AppUtils.isPluginEnabled()) {
            PluginHelper.getInstance().applicationAttachBaseContext(base);
        }
        super.attachBaseContext(base);
    }

    protected void onMainProcessCreate() {

    }

    protected void onAppReady() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppUtils.isPluginEnabled()) {
            PluginHelper.getInstance().applicationOnCreate(getBaseContext());
        }

        // The main process is the one named after the package; other processes of the app skip
        // both hooks.
        String currentProcessName = ProcessUtil.getProcessName(this);

        // if current process is main process, initialize
        if (currentProcessName.equals(getPackageName())) {
            onMainProcessCreate();
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    onAppReady();
                }
            });
        }

    }


    public void onActivityDetached(Activity activity) {

    }

    public void onActivityAttached(Activity activity) {

    }

}
