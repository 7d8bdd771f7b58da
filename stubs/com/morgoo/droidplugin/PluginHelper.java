/*
 * Stand-in for the DroidPlugin plugin framework's start hooks. The framework hosts plugin APKs
 * inside this app and is not rebuilt here: its hooks set nothing up, but the application's
 * context is handed to the stand-in PluginManager.
 */
package com.morgoo.droidplugin;

import android.content.Context;

import com.morgoo.droidplugin.pm.PluginManager;

public class PluginHelper {

    private static final PluginHelper INSTANCE = new PluginHelper();

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public void applicationAttachBaseContext(Context base) {
    }

    public void applicationOnCreate(Context base) {
        PluginManager.getInstance().init(base);
    }
}
