package com.wa.base.wa.upload;

import com.wa.base.wa.StatReporter;
import com.wa.base.wa.config.ReportConfig;
import com.wa.base.wa.config.ReportSetup;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.data.EventParams;
import com.wa.base.wa.data.EventQueue;
import com.wa.base.wa.prefs.PrefsFactory;
import com.wa.base.wa.thread.MainThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The uploader and its clock. Uploads run on the upload thread (MainThread type 3): the body is
 * compressed, then encrypted by the host, and posted to the host's URLs in turn until one answers
 * 200, whose answer is the new config. The clock marks the time of the last upload attempt.
 */
public class WaClock {

    /**
     * 0 until the first attempt, so the first trySend passes any interval up to the current time.
     */
    private static long mark = 0;
    private static final HashMap<String, StatReporter.ErrorReporter> reporters = new HashMap<>();

    /**
     * The reporter hears of each real-time event of the template that fails to upload.
     */
    public static void setCallback(String type, StatReporter.ErrorReporter reporter) {
        synchronized (reporters) {
            reporters.put(type, reporter);
        }
    }

    public static long getMark() {
        return mark;
    }

    // The mark goes elapsed milliseconds back from now
    public static void setElapsed(long elapsed) {
        // Example: elapsed 60000 puts the last attempt one minute ago.
        mark = System.currentTimeMillis() - elapsed;
    }

    /**
     * Uploads the stored files of the key's stream and of the values' streams, after writing the
     * queued events, unless this is not immediate and the last attempt was less than interval ago.
     * The callback gets -1 when there was nothing to upload, 0 and the uploaded batch's file on
     * success, else the failure code.
     */
    public static boolean trySend(boolean isDebug, boolean isReady, long interval, boolean forced, final String key, final ArrayList<String> values, boolean immediate, final StatReporter.ProgressCallback<File> callback) {
        long now = System.currentTimeMillis();
        // Example: with interval 60000 and the mark 10 s ago, nothing is sent. Immediate skips
        // this check but still moves the mark.
        if (!immediate && now - mark < interval) {
            return false;
        }
        // The mark and sync time move once an upload is scheduled, even if it then finds nothing
        // or fails.
        mark = now;
        PrefsFactory.setSyncTime(isReady, now);

        MainThread.dispatch(3, new Runnable() {
            @Override
            public void run() {
                // Writes the queued events to a file first, so this upload includes them.
                EventQueue.flush(true);

                WaConfig config = WaConfig.getInstance();
                ArrayList<File> files = new ArrayList<>();
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                File dir = ReportConfig.getStoreDir();
                // A copy, so adding the key leaves the caller's list unchanged.
                ArrayList<String> streams = new ArrayList<>(values);
                streams.add(key);
                File[] stored = dir.listFiles();
                for (int i = 0; stored != null && i < stored.length; i++) {
                    // A stream's files are "<stream name>_<number>.tmp"
                    String name = stored[i].getName();
                    int end = name.lastIndexOf('_');
                    // end > 0 skips names with no underscore or only a leading one. Example:
                    // "wa_stat_1_123.tmp" gives "wa_stat_1".
                    if (end > 0 && streams.contains(name.substring(0, end))) {
                        byte[] data = config.decrypt(config.loadFile(stored[i]));
                        if (data != null) {
                            raw.write(data, 0, data.length);
                        }
                        // Listed even when it decrypts to nothing, so it is deleted with the
                        // others after a successful upload.
                        files.add(stored[i]);
                    }
                }
                // -1 also covers matching files that all decrypt to nothing; they stay on disk.
                if (raw.size() == 0) {
                    callback.onProgress(-1, 0, 0, null);
                    return;
                }

                byte[] body = pack(raw.toByteArray());
                int code = post(body);
                // Example: 1000 raw bytes sent as 250 give 0.25.
                float ratio = (float) body.length / raw.size();
                if (code != 0) {
                    callback.onProgress(code, body.length, ratio, null);
                    // The files stay for the next attempt.
                    return;
                }
                for (File file : files) {
                    file.delete();
                }
                // The stored files are deleted before this; each success overwrites the same
                // "batch" file with the sent body.
                File batch = new File(dir, "batch");
                config.saveFile(body, batch);
                callback.onProgress(0, body.length, ratio, batch);
            }
        });
        return true;
    }

    /**
     * Uploads one event at once, after the header line, and tells the template's error reporter
     * when it fails.
     */
    public static void sendNow(final String template, final String line, final EventParams ev_params, final StatReporter.ProgressCallback<Object> callback) {
        MainThread.dispatch(3, new Runnable() {
            @Override
            public void run() {
                // The same layout as a stored file: the header line, then one event line.
                byte[] raw = (ReportSetup.header() + "\n" + line + "\n").getBytes(StandardCharsets.UTF_8);
                byte[] body = pack(raw);
                int code = post(body);
                if (code != 0) {
                    StatReporter.ErrorReporter reporter;
                    synchronized (reporters) {
                        reporter = reporters.get(template);
                    }
                    if (reporter != null) {
                        reporter.report(code, template, new StatReporter.ErrorReporter.ReportFilter() {
                            @Override
                            public boolean isEnabled() {
                                // Read when the reporter calls it, not when the upload failed.
                                return !ReportConfig.isBlocked();
                            }

                            @Override
                            public boolean matchesParams(Map<String, String> params) {
                                HashMap<String, String> own = ev_params != null && ev_params.hasParams() ? ev_params.getParams() : new HashMap<String, String>();
                                // True when every given param is among the event's own with the
                                // same value; an empty map matches. The params the holder adds are
                                // not in own.
                                return own.entrySet().containsAll(params.entrySet());
                            }
                        });
                    }
                }
                // Called on success and on failure alike; the ratio is the sent size over the raw
                // size.
                callback.onProgress(code, body.length, (float) body.length / raw.length, null);
            }
        });
    }

    private static byte[] pack(byte[] raw) {
        WaConfig config = WaConfig.getInstance();
        return config.encrypt(config.compress(raw));
    }

    /**
     * 0 when a URL answered 200 (its answer then updates the config), else the last answer's
     * status, or 1 when no URL answered.
     */
    private static int post(byte[] body) {
        WaConfig config = WaConfig.getInstance();
        int code = 1;
        // URLs are tried in order; the first 200 ends the loop.
        for (String url : config.getUrls()) {
            WaConfig.Response response = config.request(url, body);
            if (response != null && response.code == 200) {
                ReportConfig.update(response.data);
                return 0;
            }
            if (response != null) {
                // A later answer replaces an earlier code; a null response keeps the code from
                // before, which stays 1 when none answered.
                code = response.code;
            }
        }
        return code;
    }
}
