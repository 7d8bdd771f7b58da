package com.wa.base.wa.data;

import com.wa.base.wa.config.ReportConfig;
import com.wa.base.wa.config.ReportSetup;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.util.ReportNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

/**
 * The groups holding stored events not yet written. A flush writes them all into one new file of
 * the type 1 stream, after a header line with the current upload fields.
 */
public class EventQueue {

    private static final LinkedHashSet<EventGroup> pending = new LinkedHashSet<>();

    static void add(EventGroup group) {
        synchronized (pending) {
            pending.add(group);
        }
    }

    /**
     * Writes the pending groups on the calling thread (every caller asks for a blocking write).
     */
    public static void flush(boolean blocking) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The lock is held through the file write, so add() on other threads waits until the flush
        // ends.
        synchronized (pending) {
            for (EventGroup group : pending) {
                group.onData(1, out);
            }
            // Cleared before the save, so lines whose save fails are not written again.
            pending.clear();

            // No file is made when no group had lines; a header is never stored on its own.
            if (out.size() > 0) {
                byte[] header = (ReportSetup.header() + "\n").getBytes(StandardCharsets.UTF_8);
                byte[] data = new byte[header.length + out.size()];
                System.arraycopy(header, 0, data, 0, header.length);
                System.arraycopy(out.toByteArray(), 0, data, header.length, out.size());
                try {
                    File dir = ReportConfig.getStoreDir();
                    dir.mkdirs();
                    // The name is "wa_stat_1_" plus a unique part; WaClock finds the stream by the
                    // text before the last underscore.
                    File file = File.createTempFile(ReportNames.nameOf(1) + "_", null, dir);
                    WaConfig config = WaConfig.getInstance();
                    if (!config.saveFile(config.encrypt(data), file)) {
                        // Removes the file createTempFile already made, so a failed save leaves no
                        // file behind.
                        file.delete();
                    }
                } catch (IOException e) {
                    WaConfig.getInstance().log(e.toString());
                }
            }
        }
    }
}
