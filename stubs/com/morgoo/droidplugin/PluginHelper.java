/*
 * Stand-in for the DroidPlugin plugin framework's start hooks. The framework hosts plugin APKs
 * inside this app and is not rebuilt here: its hooks take the application's context and set
 * nothing up.
 */
package com.morgoo.droidplugin;

import android.content.Context;

public class PluginHelper {

    private static final PluginHelper INSTANCE = new PluginHelper();

    public static PluginHelper getInstance() {
        return INSTANCE;
    }

    public void applicationAttachBaseContext(Context base) {
    }

    public void applicationOnCreate(Context base) {
    }
}
