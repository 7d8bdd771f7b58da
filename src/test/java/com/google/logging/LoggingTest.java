/*
 * Robolectric tests of the logging library. The first builds a formatted line by running pattern
 * converters by hand over a fixed time stamp. The second checks that the root logger's level
 * decides which debug calls reach ShadowLog.
 */
package com.google.logging;

import static org.junit.Assert.assertEquals;

import com.google.logging.core.Level;
import com.google.logging.core.Logger;
import com.google.logging.format.ConstantFormatter;
import com.google.logging.format.DateFormatter;
import com.google.logging.format.LoggerNameFormatter;
import com.google.logging.format.NameFormatter;
import com.google.logging.format.ObjectMessageFormatter;
import com.google.logging.format.PatternConverter;
import com.google.logging.registry.LoggerManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void formattersBuildTheLineOfAnEvent() {
        // The 5 added milliseconds appear as ".005" in the expected text.
        long timeStamp = new GregorianCalendar(2024, Calendar.MARCH, 9, 7, 8, 9).getTimeInMillis() + 5;
        DateFormatter date = new DateFormatter();
        date.setFormat("ISO8601");
        NameFormatter name = new NameFormatter();
        // Per the expected line, precision "2" keeps the last two dot-separated parts, so
        // "com.mobile.app.net.Request" becomes "net.Request".
        name.setPrecision("2");
        ConstantFormatter space = new ConstantFormatter();
        space.setText(" ");
        PatternConverter[] pattern = {date, space, new LoggerNameFormatter(), space, name, space,
                new ObjectMessageFormatter()};
        // Every converter gets the same arguments and appends its own piece, and the three
        // separators come from the one reused space converter.
        StringBuilder line = new StringBuilder();
        for (PatternConverter converter : pattern) {
            line.append(converter.format(null, "com.mobile.app.net.Request", timeStamp, Level.DEBUG, "sent", null));
        }
        assertEquals("2024-03-09 07:08:09.005 DEBUG net.Request sent", line.toString());
    }

    @Test
    public void rootLevelDecidesWhatDebugWrites() {
        Logger root = LoggerManager.INSTANCE.getRootLogger();
        root.debug("shown");
        root.setLevel(Level.INFO);
        // The finally block restores DEBUG because the root logger is shared through
        // LoggerManager.INSTANCE and later tests would otherwise run at INFO.
        try {
            assertEquals(Level.INFO, LoggerManager.INSTANCE.getEffectiveLevel(""));
            root.debug("hidden");
        } finally {
            root.setLevel(Level.DEBUG);
        }
        // Only one entry is logged under the empty tag, so "hidden" was dropped while the level
        // was INFO.
        assertEquals(1, ShadowLog.getLogsForTag("").size());
        assertEquals("shown", ShadowLog.getLogsForTag("").get(0).msg);
    }
}
