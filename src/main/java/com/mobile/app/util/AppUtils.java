package com.mobile.app.util;

public class AppUtils {

    /**
     * The plugin upgrade installs and starts its plugin through the plugin framework, so it is on.
     */
    private static final boolean PLUGIN_ENABLED = true;

    public static boolean isPluginEnabled() {
        return PLUGIN_ENABLED;
    }
}
