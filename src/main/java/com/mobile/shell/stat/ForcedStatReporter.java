package com.mobile.shell.stat;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.WaEvent;

/**
 * Events of the wallpaper plugin's upgrade, sent on the "forced" channel.
 */
public class ForcedStatReporter {

    /**
     * The step of the upgrade becomes the event action in the "wallpaper" category.
     */
    public static void reportWallpaper(String action) {
        // No extra key-values are sent, so the event carries only category and action.
        StatReporter.sendDefault("forced", WaEvent
                .create()
                .category("wallpaper")
                .action(action)
                ,
                new String[0]);
    }
}
