/*
 * Reports the outcomes of incremental updates as events in category incrementalUpdate, each sent
 * with "forced" as the first argument and an empty String array.
 */
package com.mobile.app.stats;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.WaEvent;

public class IncrementalUpdateReport {

    public static void reportSuccess(String newSoPath) {
        StatReporter.sendDefault("forced", WaEvent
                .create()
                .category("incrementalUpdate")
                .action("successAgain")
                .putParam("newSoPath", newSoPath)
                ,
                new String[0]);
    }

    /**
     * Keyed by soName, whereas the success and repeated-failure reports carry newSoPath; error is
     * sent as given.
     */
    public static void reportFail(String soName, String error) {
        StatReporter.sendDefault("forced", WaEvent
                .create()
                .category("incrementalUpdate")
                .action("fail")
                .putParam("soName", soName)
                .putParam("error", error)
                ,
                new String[0]);
    }

    public static void reportFailAgain(String newSoPath, String error) {
        StatReporter.sendDefault("forced", WaEvent
                .create()
                .category("incrementalUpdate")
                .action("failAgain")
                .putParam("newSoPath", newSoPath)
                .putParam("error", error)
                ,
                new String[0]);
    }
}
