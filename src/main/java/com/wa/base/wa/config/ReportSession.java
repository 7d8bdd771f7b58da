package com.wa.base.wa.config;

import com.wa.base.wa.data.EventQueue;

/**
 * Brackets a change of session: events queued so far are written under the old session's fields,
 * and at the end the session fields configured to last until then are dropped.
 */
public class ReportSession {

    public static void begin() {
        // Queued events are written before any session field changes.
        EventQueue.flush(true);
    }

    public static void end() {
        ReportSetup.endSession();
    }
}
