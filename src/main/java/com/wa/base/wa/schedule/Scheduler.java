package com.wa.base.wa.schedule;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.thread.MainThread;

/**
 * Start-up work: what earlier runs stored is uploaded on the upload thread.
 */
public class Scheduler {

    public static void start() {
        // Type 3 is the upload thread that WaClock's uploads also use.
        MainThread.dispatch(3, new Runnable() {
            @Override
            public void run() {
                StatReporter.dispatchCode(1);
            }
        });
    }
}
