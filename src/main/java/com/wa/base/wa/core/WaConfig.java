/*
 * Holds process-wide configuration in static fields. init stores the app-supplied WaConfig
 * subclass and the context. start, which runs only once, calls flush, starts the Scheduler and,
 * when an interval is set, arms a Timer that reschedules itself and calls
 * StatReporter.dispatchCode(1). Abstract methods are left to the subclass. init must come before
 * start and before any call that goes through getInstance.
 */
package com.wa.base.wa.core;

import android.content.Context;
import android.os.Looper;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.component.ComponentRegistry;
import com.wa.base.wa.component.WaStatService;
import com.wa.base.wa.prefs.PrefsFactory;
import com.wa.base.wa.schedule.Scheduler;
import com.wa.base.wa.thread.MainThread;
import com.wa.base.wa.upload.WaClock;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class WaConfig {

    /**
     * Stays null until init. Static paths such as getAppCode and the ProtocolBuilder error
     * branches call getInstance().log, which fails while this is still null.
     */
    private static WaConfig instance = null;
    private static Context context = null;
    private static boolean initialized = false;
    private static int appCode;
    private static String channel;
    /**
     * Zero or a negative value disables periodic flushing. Set it before start, because start arms
     * the timer only at that moment, while FlushTask rereads the value on every run.
     */
    private static long interval = 0;

    private static Timer timer;

    public static void setInterval(long interval) {
        WaConfig.interval = interval;
    }

    public static void init(Context context, WaConfig config) {
        // Defaults debug mode to false.
        init(context, config, false);
    }

    public static void init(Context context, WaConfig config, boolean isInDebugMode) {
        // Calling init again replaces the context and instance and calls register again.
        WaConfig.context = context;
        instance = config;
        ComponentRegistry.getInstance().register(context);
        PrefsFactory.setDebug(isInDebugMode);
    }

    /**
     * Setting this to true before start makes start skip the flush and the Scheduler start.
     * Setting it back to false lets a later start run them again.
     */
    public static void setInitialized(boolean initialized) {
        WaConfig.initialized = initialized;
    }

    public static void setChannel(String channel) {
        WaConfig.channel = channel;
    }

    public static WaConfig getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Double-checked so concurrent callers flush and start the Scheduler only once; the fields
     * read outside the lock are not volatile.
     */
    public static void start() {
        if (instance != null && !initialized) {
            synchronized (WaConfig.class) {
                if (instance != null && !initialized) {
                    // Set before flush, so a re-entrant start from inside flush on the same thread
                    // returns immediately.
                    initialized = true;
                    instance.flush();
                    Scheduler.start();
                    if (interval > 0) {
                        if (timer == null) {
                            // The timer is created only once and reused if start runs again after
                            // initialized is reset.
                            timer = new Timer();
                        }
                        timer.schedule(new FlushTask(), interval);
                    }
                }
            }
        }
    }

    public abstract void flush();

    /**
     * Off the upload thread this logs through getInstance(), which throws if init was not called
     * first.
     */
    public static int getAppCode() {
        if (MainThread.getLooper() != Looper.myLooper()) {
            getInstance().log("");
        }
        return appCode;
    }

    public static String getChannel() {
        return channel;
    }

    public abstract void log(String info);

    public abstract boolean isDebug();

    public abstract boolean isReady();

    public abstract boolean saveFile(byte[] data, File file);

    public abstract byte[] loadFile(File file);

    public abstract byte[] decrypt(byte[] data);

    public abstract byte[] encrypt(byte[] data);

    public abstract byte[] compress(byte[] data);

    public abstract Response request(String url, byte[] data);

    public abstract String getAppKey();

    public abstract String getDeviceId();

    public abstract String getUserId();

    public abstract String[] getUrls();

    public abstract HashMap<String, String> getHeaders();

    public abstract Class<? extends WaStatService> getServiceClass();

    /**
     * Result of request: a status code, a length and the body bytes, as filled in by the subclass.
     */
    public static class Response {
        public int code;
        public int length;
        public byte[] data;
    }

    /**
     * Reschedules itself every run, so the timer never stops. When the time since WaClock's mark
     * is under interval, the next run waits the remainder plus 100 ms; a negative delta just waits
     * a full interval without reporting.
     */
    private static class FlushTask extends TimerTask {

        @Override
        public void run() {
            long current = System.currentTimeMillis();
            // Example with interval 60000: a delta of 45000 schedules the next run in 15100 ms
            // with no report, while a delta of 70000 reports and waits the full 60000.
            long delta = current - WaClock.getMark();
            if (delta < 0) {
                timer.schedule(new FlushTask(), interval);
            } else {
                if (delta >= interval) {
                    StatReporter.dispatchCode(1);
                    timer.schedule(new FlushTask(), interval);
                } else {
                    timer.schedule(new FlushTask(), interval - delta + 100);
                }
            }
        }
    }
}
