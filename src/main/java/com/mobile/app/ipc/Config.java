/*
 * Typed key-value settings whose storage lives only in the process that ProcessState has marked as
 * the service process. There each getter and setter uses a private SharedPreferences file
 * directly. In any other process the call goes to the matching static ConfigProvider method, which
 * reaches the service process through the content provider and runs this class there. Holder
 * creates the instance on the first getInstance call, and the constructor opens the file only if
 * the process is already marked, so marking must come first.
 */
package com.mobile.app.ipc;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.mobile.app.common.BaseApplication;

/**
 * 全局配置类，基于单例模式。
 */
public class Config {
    public static String PREFS_NAME = "service_config";

    private SharedPreferences prefs = null;

    private Config() {
        if (ProcessState.isServiceProcess()) {
            prefs = BaseApplication.getInstance().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Class initialisation of the holder runs once, on first access, so the instance is built
     * lazily with no explicit lock.
     */
    private static class Holder {
        private static final Config INSTANCE = new Config();
    }

    public static Config getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取参数时，会检查是否在服务进程中，否则抛出RuntimeException。
     */
    private SharedPreferences getPrefs() {
        // Throws a RuntimeException outside the service process; every getter and setter reaches
        // prefs only through here.
        ProcessState.checkServiceProcess();
        return prefs;
    }

    public int getInt(String key, int defValue) {
        // Example: getInt("k", 5) in a client process goes through ConfigProvider, which returns 5
        // if the provider gives back no Uri, otherwise the stored value parsed from that Uri.
        return ProcessState.isServiceProcess() ? getPrefs().getInt(key, defValue) : ConfigProvider.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return ProcessState.isServiceProcess() ? getPrefs().getLong(key, defValue) : ConfigProvider.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return ProcessState.isServiceProcess() ? getPrefs().getString(key, defValue) : ConfigProvider.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return ProcessState.isServiceProcess() ? getPrefs().getBoolean(key, defValue) : ConfigProvider.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        if (ProcessState.isServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putInt(key, value);
            // Writes are applied by the support library; the data lives only in the service process.
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            // Crosses to the service process as a provider update, which ends in this same method
            // running there and taking the prefs branch.
            ConfigProvider.putInt(key, value);
        }
    }

    public void putLong(String key, long value) {
        if (ProcessState.isServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putLong(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.putLong(key, value);
        }
    }

    public void putString(String key, String value) {
        if (ProcessState.isServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.putString(key, value);
        }
    }

    public void putBoolean(String key, boolean value) {
        if (ProcessState.isServiceProcess()) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putBoolean(key, value);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
        } else {
            ConfigProvider.putBoolean(key, value);
        }
    }

}
