/*
 * Static entry point that turns named event templates into transmitted records and runs the upload
 * cycle for an Android analytics SDK. Events pass through sendWithOptions, which looks up a
 * sampling rule, may drop the event, and then either sends through a cached EventGroup or, when
 * options disable the normal path, starts an immediate upload. Integer control codes go through
 * processCode, which first flushes pending status values and then triggers an upload, a
 * main-thread timing report and a component flush. Upload results come back through SendCallback
 * or FileUploadCallback. These update the quota, next-upload time, last-upload time and fail count
 * kept by PrefsFactory, and then emit follow-up "system" and "forced" events through sendDefault.
 * entryCache and lastFlushTime are the only state held in this class.
 */
package com.wa.base.wa;

import android.os.Looper;
import android.util.Log;

import com.wa.base.wa.component.ComponentRegistry;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.config.ReportConfig;
import com.wa.base.wa.config.ReportResult;
import com.wa.base.wa.config.ReportSession;
import com.wa.base.wa.config.ReportSetup;
import com.wa.base.wa.util.ReportNames;
import com.wa.base.wa.data.ConnectionHolder;
import com.wa.base.wa.data.DoubleStat;
import com.wa.base.wa.data.Encodable;
import com.wa.base.wa.data.EventEntry;
import com.wa.base.wa.data.EventFactory;
import com.wa.base.wa.data.EventGroup;
import com.wa.base.wa.data.EventParams;
import com.wa.base.wa.data.EventQueue;
import com.wa.base.wa.data.EventRecord;
import com.wa.base.wa.data.EventRegistry;
import com.wa.base.wa.data.LongStat;
import com.wa.base.wa.prefs.PrefsFactory;
import com.wa.base.wa.upload.WaClock;
import com.wa.base.wa.thread.MainThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StatReporter {
    /**
     * Passed unchanged to ReportSetup.configure; nothing else here reads it.
     */
    public enum Lifecycle {
        DISABLE,
        END
    }

    static {
        // start() runs once when the class loads, and again at the top of openEntry and
        // processCode.
        WaConfig.start();
    }

    /**
     * Receives the upload code from the async path; there, code 0 counts as success and any other
     * code causes a resend.
     */
    public interface StatusListener {
        void onResult(int code);
    }

    /**
     * In tryUpload, gets -1 when an upload is refused for being too soon; otherwise gets the final
     * code from FileUploadCallback, after the quota bookkeeping.
     */
    public interface ResultCallback {
        void onComplete(int errCode);
    }

    public interface Transport {
        interface StringSupplier {
            String getValue();
        }

        void transmit(ConnectionHolder connHolder, EventEntry ev, EventParams ev_params, String... flags);

        void onData(int code, ByteArrayOutputStream result);
    }

    /**
     * Registered per type with WaClock through setErrorReporter.
     */
    public interface ErrorReporter {
        interface ReportFilter {
            boolean isEnabled();
            boolean matchesParams(Map<String, String> params);
        }

        void report(int counterId, String target, ReportFilter filter);
    }

    /**
     * Both implementations here treat code -1 as "nothing to do" and code 0 as success, with size
     * being the uploaded byte count.
     */
    public interface ProgressCallback<T> {
        void onProgress(int code, int size, float ratio, T result);
    }

    /**
     * When sendWithOptions gets null options, it behaves as if enabled were true and callback
     * null. Setting enabled to false switches the send from the group-transmit path to an
     * immediate upload.
     */
    public static class SendOptions {
        public boolean enabled = true;
        public StatusListener callback = null;
    }

    // Builder whose body writing does nothing by default
    public abstract static class DefaultListener implements ProtocolBuilder {
        @Override
        public void writeBody(ProtocolBuilder.BodyWriter writer, HashMap<String, String> params, String suffix) {}
    }

    /**
     * Maps a template name to its shared EventGroup. It is read and written only inside
     * synchronized(entryCache) in openEntry, so each template gets one group, linked to its
     * parent's group.
     */
    private static HashMap<String, EventGroup> entryCache = new HashMap<>();
    /**
     * Starts at -1, so the first throttled call to flushPending always passes the five-minute
     * check.
     */
    private static long lastFlushTime = -1L;

    /**
     * Sets "lt" to "ev" for type one, to the given suffix when there is one, and to "st" for type
     * two.
     */
    private static ProtocolBuilder.BodyWriter logTypeWriter = new ProtocolBuilder.BodyWriter() {
        @Override
        public void writeTypeOne(HashMap<String, String> params) {
            params.put("lt", "ev");
        }

        @Override
        public void writeWithSuffix(HashMap<String, String> params, String type) {
            params.put("lt", type);
        }

        @Override
        public void writeTypeTwo(HashMap<String, String> params) {
            params.put("lt", "st");
        }
    };

    /**
     * Returned by openEntry. The group carries out the transmit, and the entry is created fresh
     * for each call.
     */
    private static class EventHolder {
        private EventGroup group;
        private EventEntry entry;

        private EventHolder(EventGroup group, EventEntry entry) {
            this.group = group;
            this.entry = entry;
        }
    }

    /**
     * The elapsed time is recorded between session begin and end, and only after that is the SDK
     * marked as started, so that a later start() does nothing.
     */
    public static void finishSession(String session) {
        ReportSession.begin();
        ReportConfig.setSession(session);
        // Passing true adds the stored clock adjustment to the elapsed time given to WaClock.
        recordElapsed(true);
        ReportSession.end();

        WaConfig.setInitialized(true);
    }

    /**
     * Pure delegation to ReportSetup; no state is kept here.
     */
    public static void configure(String[] user, String[] devices, Lifecycle lifecycle, String[] session) {
        ReportSetup.configure(user, devices, lifecycle, session);
    }

    public static void send(String template, ProtocolBuilder builder, WaEvent trailer, String... flags) {
        // enabled is always true, so events sent this way never reach the immediate-upload path in
        // sendWithOptions.
        sendWithFlag(template, true, builder, trailer, flags);
    }

    public static void sendDefault(String template, WaEvent trailer, String... flags) {
        // Uses protocol type 1; every internal follow-up event ("status", "system", "forced") goes
        // through here.
        sendWithFlag(template, true, ProtocolBuilder.DefaultProtocol.forType(1), trailer, flags);
    }

    /**
     * Gets or creates the group for a template and builds a new entry in it. A missing parent
     * group is created first by a recursive call, so entryCache.get(parent) already returns a
     * group when setParent runs. For example, if template "a" has parent "b" and neither is
     * cached, "b" is created and cached, then "a" is created and linked to "b". The entry made for
     * the parent in that recursive call is discarded. The lock is reentrant, so the recursion does
     * not block itself.
     */
    private static EventHolder openEntry(String template, Encodable builder) {
        WaConfig.start();

        EventGroup group;
        EventEntry entry;

        synchronized (entryCache) {
            group = entryCache.get(template);
            if(group == null) {
                String parent = ReportConfig.forName(template).getParentKey();

                if(parent != null) {
                    openEntry(parent, null);
                }

                group = EventFactory.createGroup(template);
                entryCache.put(template, group);
                if(parent != null) {
                    group.setParent(entryCache.get(parent));
                }
            }
            // A new entry is built on every call, even when the group was cached.
            entry = EventFactory.createEntry(template, group, builder);
        }

        return new EventHolder(group, entry);
    }

    public static void register(DefaultListener listener) {
        EventRegistry.register(listener);
    }

    /**
     * Returns null when there is no trailer or no params. Otherwise it looks up a result by the
     * event's ev_ct and ev_ac values, first through the static ReportConfig.lookup and then
     * through the template's own config.
     */
    private static ReportResult findResult(String template, WaEvent trailer) {
        if(trailer == null) {
            return null;
        }

        EventParams ev_params = trailer.getParams();
        if(!ev_params.hasParams()) {
            return null;
        }

        ReportConfig entry = ReportConfig.forName(template);
        HashMap<String, String> params = ev_params.getParams();
        ReportResult result = ReportConfig.lookup(template, params.get("ev_ct"), params.get("ev_ac"));

        if(result == null) {
            result = entry.find(params.get("ev_ct"), params.get("ev_ac"));
        }

        return result;
    }

    // Applies the configured sampling to the event; returns true when the event is to be dropped
    private static boolean applyReport(String template, WaEvent trailer, boolean check) {
        boolean skip = false;
        // The trailer may be null here; findResult then returns null and nothing is applied.
        ReportResult result = findResult(template, trailer);
        if(result != null) {
            if(check) {
                // Mode 0 leaves the event as it is. Mode 1 stamps the current seed with rate 1.
                // Mode 2 drops the event when its rule misses and otherwise stamps the rule's
                // rate, if it has a rule. Any other mode is only logged.
                switch (result.getMode()) {
                    case 0:
                        break;
                    case 1: {
                        String seed = ReportResult.Sampling.currentSeed();
                        // A missing seed is only logged; the put still runs, with the null seed.
                        if(seed == null) {
                            WaConfig.getInstance().log("");
                        }
                        trailer.putParam("ev_sd", seed);
                        trailer.putParam("ev_sr", String.valueOf(1));
                        break;
                    }
                    case 2: {
                        ReportResult.Sampling.Rule rule = result.getRule();
                        // A null rule does not drop the event and does not stamp a rate.
                        if(rule != null && !rule.isHit()) {
                            skip = true;
                            break;
                        }
                        if(rule != null && trailer != null && !trailer.isEmpty()) {
                            trailer.putParam("ev_sr", String.valueOf(rule.getRate()));
                        }
                        break;
                    }
                    default:
                        WaConfig.getInstance().log("");
                        break;
                }
            }
            // apply runs whenever a result was found, including when the event is marked to be
            // dropped and when check is false.
            result.apply(template, trailer);
        }
        return skip;
    }

    public static void setErrorReporter(String type, ErrorReporter reporter) {
        // A null reporter is ignored, so any callback WaClock already holds for the type stays in
        // place.
        if(reporter != null) {
            WaClock.setCallback(type, reporter);
        }
    }

    /**
     * An event first passes sampling. If it is not dropped and enabled is false, it is uploaded at
     * once through sendAsync, unless reporting is paused. If enabled is true and a builder is
     * given, its record parts are fanned out as separate events, or the whole event is transmitted
     * through the template's group. With enabled true and a null builder, nothing is sent.
     */
    public static void sendWithOptions(String template, SendOptions options, ProtocolBuilder builder, WaEvent trailer, String... flags) {
        if (!applyReport(template, trailer, true)) {
            boolean enabled = options == null ? true : options.enabled;
            StatusListener callback = options == null ? null : options.callback;

            if(!enabled) {
                if(!ReportConfig.isPaused()) {
                    sendAsync(template, callback, builder, trailer, flags);
                }
            } else if(builder != null) {
                // The entry is opened before the record check, so the template's group exists even
                // when the event is only fanned out.
                EventHolder holder = openEntry(template, builder);

                EventParams ev_params = trailer == null ? null : trailer.getParams();

                // An event that carries a record is not transmitted itself. Each string, double,
                // counted, long and delta entry becomes its own sendDefault event, keyed by the
                // record key combined with the event's params through MessageBuilder. Each of
                // those goes through sampling again.
                if(ev_params != null && ev_params.hasParams() && ev_params.hasRecord()) {
                    HashMap<String, String> sourceParams = ev_params.getParams();
                    EventRecord record = ev_params.getRecord();

                    if(record.hasStrings()) {
                        for(Map.Entry<String, String> entry : record.getStrings().entrySet()) {
                            String key = MessageBuilder.of(entry.getKey()).putExtras(sourceParams).build();
                            sendDefault(template, WaEvent.create().addString(key, entry.getValue()), flags);
                        }
                    }

                    if(record.hasValues()) {
                        for(Map.Entry<String, DoubleStat> entry : record.getValues().entrySet()) {
                            String key = MessageBuilder.of(entry.getKey()).putExtras(sourceParams).build();
                            sendDefault(template, WaEvent.create().putDouble(key, entry.getValue().getValue()), flags);
                        }
                    }

                    if(record.hasCounted()) {
                        for(Map.Entry<String, LongStat> entry : record.getCounted().entrySet()) {
                            String target = entry.getKey();
                            LongStat value = entry.getValue();
                            String key = MessageBuilder.of(target).putExtras(sourceParams).build();
                            // The counted entry keeps its value, count and marked flag together in
                            // one event.
                            sendDefault(template, WaEvent.create().putCountedLong(key, value.getValue(), value.getCount(), value.isMarked()), flags);
                        }
                    }

                    if(record.hasLongs()) {
                        for(Map.Entry<String, Long> entry : record.getLongs().entrySet()) {
                            String key = MessageBuilder.of(entry.getKey()).putExtras(sourceParams).build();
                            sendDefault(template, WaEvent.create().putLong(key, entry.getValue()), flags);
                        }
                    }

                    if(record.hasDeltas()) {
                        for(Map.Entry<String, Long> entry : record.getDeltas().entrySet()) {
                            String key = MessageBuilder.of(entry.getKey()).putExtras(sourceParams).build();
                            sendDefault(template, WaEvent.create().addLong(key, entry.getValue()), flags);
                        }
                    }

                    // The return skips the group transmit below, so only the fanned-out events
                    // leave.
                    return;
                }

                // The suffix is read from ReportConfig when the group prepares the body, not when
                // this method runs.
                holder.group.transmit(new ConnectionHolder() {
                    @Override
                    public String encode(String text) {
                        return builder.encode(text);
                    }

                    @Override
                    public void onPrepare(HashMap<String, String> params) {
                        String suffix = ReportConfig.forName(template).getSuffix();
                        builder.writeBody(logTypeWriter, params, suffix);
                    }
                }, holder.entry, ev_params, flags);
            }
        }
    }

    public static void sendWithFlag(String template, boolean enabled, ProtocolBuilder builder, WaEvent trailer, String... flags) {
        SendOptions options = new SendOptions();
        // Only enabled is set; the callback stays null.
        options.enabled = enabled;

        sendWithOptions(template, options, builder, trailer, flags);
    }

    /**
     * Running this on the looper returned by MainThread.getLooper would block that thread, so the
     * call is logged and dropped and the callback is never invoked.
     */
    private static void sendAsync(String template, StatusListener callback, ProtocolBuilder builder, WaEvent trailer, String... flags) {
        if(MainThread.getLooper() == Looper.myLooper()) {
            WaConfig.getInstance().log("dead lock");
            return;
        }

        // ready reaches SendCallback, where it gates the quota update.
        boolean ready = WaConfig.getInstance().isReady();
        long now = System.currentTimeMillis();
        long lastSent = PrefsFactory.getLastUpload();
        // When no upload has been recorded, dt is 0. For example, a last upload 300000 ms ago
        // gives dt 300000, which elapsedAdjust turns into extra quota.
        long dt = lastSent > 0 ? now - lastSent : 0;
        long quota = PrefsFactory.getQuota();
        quota += ReportConfig.elapsedAdjust(dt);

        // now and ready are captured here, so the quota math in SendCallback uses the values from
        // before the upload.
        sendNow(template, new SendCallback(quota, now, ready) {
            @Override
            public void onProgress(int code, int size, float ratio, Object result) {
                super.onProgress(code, size, ratio, result);

                if(callback != null) {
                    callback.onResult(code);
                }

                // Any code other than 0 re-sends the same event through send, which uses the
                // group-transmit path. A success adds 1 to the component counter that
                // FileUploadCallback later reports as sv_lg_lns.
                if(code != 0) {
                    send(template, builder, trailer, flags);
                } else {
                    ComponentRegistry.getInstance().update("E5FFFDF082B7E88B73195E0ED684035D", 1L, null);
                }
            }
        }, builder, trailer, flags);
    }

    /**
     * Returns false and logs a stack trace when builder is null; otherwise it transmits through
     * the group with the progress listener and returns true. No sampling happens here; callers
     * reach it only after applyReport.
     */
    private static boolean sendNow(String template, ProgressCallback<Object> progressListener, ProtocolBuilder builder, WaEvent trailer, String... flags) {
        if(builder == null) {
            Log.e("gzm_wa_WaEntry", "", new Throwable());
        } else {
            EventParams ev_params = trailer != null ? trailer.getParams() : null;

            EventHolder holder = openEntry(template, builder);

            holder.group.transmit(new ConnectionHolder() {
                @Override
                public String encode(String text) {
                    return builder.encode(text);
                }

                @Override
                public void onPrepare(HashMap<String, String> params) {
                    String suffix = ReportConfig.forName(template).getSuffix();
                    builder.writeBody(logTypeWriter, params, suffix);
                }
            }, progressListener, holder.entry, ev_params, flags);

            return true;
        }

        return false;
    }

    public static void reportCounter(int code, int data) {
        // data is passed through as the flag bits for processCode.
        processCode(code, data, (Object[]) null);
    }

    public static boolean dispatchCode(int code) {
        // Always returns true, whatever the upload outcome.
        return processCode(code, 0, (Object[]) null);
    }

    /**
     * Every call first runs flushPending. Code 1 tries an upload. Codes 2, 4 and 8 report
     * main-thread time and flush. Codes 3, 5 and 9 do the same and then also upload when a service
     * class is configured. Other codes do nothing beyond the flush. The return value is true in
     * every case.
     */
    protected static boolean processCode(int code, int data, Object... params) {
        WaConfig.start();

        flushPending();

        switch (code) {
            case 1:
                tryUpload(data, params);
                break;
            case 2:
                reportSlowThread(data);
                break;
            case 3:
                handleCallback(data);
                break;
            case 4:
                reportSlowThread(data);
                break;
            case 5:
                handleCallback(data);
                break;
            case 8:
                reportSlowThread(data);
                break;
            case 9:
                handleCallback(data);
                break;
        }

        return true;
    }

    private static void handleCallback(int data) {
        reportSlowThread(data);

        if(WaConfig.getInstance().getServiceClass() != null) {
            // The nested call uses data 0, so the upload is not immediate and has no result
            // callback. It also runs flushPending again, subject to its throttle.
            processCode(1, 0, (Object[]) null);
        }
    }

    /**
     * A set WaStatus flag forces one flush and clears the flag without touching lastFlushTime.
     * Otherwise flushes are limited to one per 300000 ms: a call at lastFlushTime + 299999
     * returns, and a call at lastFlushTime + 300001 proceeds and records its time.
     */
    private static void flushPending() {
        if(WaStatus.isEnabled()) {
            WaStatus.setEnabled(false);
        } else {
            long time = System.currentTimeMillis();
            if(time <= lastFlushTime + 5 * 60 * 1000L) {
                return;
            }

            lastFlushTime = time;
        }

        // Nothing is sent when there are no pending values.
        HashMap<String, String> map = WaStatus.loadPending();
        if (map != null && map.size() > 0) {
            Set<Map.Entry<String, String>> pairs = map.entrySet();
            if (pairs != null && pairs.size() > 0) {
                HashMap<String, String> packing = new HashMap();
                Iterator<Map.Entry<String, String>> it = pairs.iterator();
                int count = 0;
                while (it.hasNext()) {
                    Map.Entry<String, String> pair = it.next();
                    ++count;
                    String value = pair.getValue();
                    packing.put(pair.getKey(), value);
                    // Sends in batches of at most 30 entries
                    if (count >= 30 || !it.hasNext()) {
                        sendDefault("wa", WaEvent.create().category("status").action("flush").putParams(packing));

                        packing.clear();
                        count = 0;
                    }
                }
            }
        }
    }

    private static void reportSlowThread(int data) {
        // Only when the main thread's elapsed time exceeds 30 seconds is the time reported, as a
        // "forced" event.
        if(!ReportConfig.isBlocked() && MainThread.getElapsedTime() > 30000L) {
            sendDefault("forced", WaEvent.create().putParam("sv_thread_time", String.valueOf(MainThread.getElapsedTime())));
        }

        // Bit value 2 selects a synchronous component flush. For example, data 3 flushes on this
        // thread, while data 1 posts the flush to the main thread.
        boolean blocking = hasFlag(data, 2);
        // The event queue is flushed before the components.
        EventQueue.flush(true);

        flushComponents(blocking);
    }

    private static void flushComponents(final boolean blocking) {
        // The blocking flush runs on the calling thread; otherwise the flush is handed to
        // MainThread.dispatch and runs later.
        if(blocking) {
            ComponentRegistry.getInstance().flush();
        } else {
            MainThread.dispatch(4, new Runnable() {
                @Override
                public void run() {
                    ComponentRegistry.getInstance().flush();
                }
            });
        }
    }

    private static boolean hasFlag(int data, int flags) {
        // For example, hasFlag(3, 2) gives 2 > 0, which is true, and hasFlag(1, 2) gives 0, which
        // is false.
        return (data & flags) > 0;
    }

    /**
     * Decides whether an upload may start now and hands the decision to WaClock.trySend. A paused
     * config returns true without calling the callback. The result callback is taken from
     * params[0] only when bit 1 marks the request as immediate. Uploads need debug or ready mode.
     */
    private static boolean tryUpload(int data, Object... params) {
        if(ReportConfig.isPaused()) {
            return true;
        }

        ResultCallback callback = null;
        boolean immediate = hasFlag(data, 1);
        if(immediate && params != null && params.length > 0) {
            callback = (ResultCallback) params[0];
        }

        long nowTime = System.currentTimeMillis();
        boolean isDebug = WaConfig.getInstance().isDebug();
        boolean isReady = WaConfig.getInstance().isReady();

        if(!(isDebug || isReady)) {
            // This early return also skips the callback.
            return false;
        }

        boolean forced = false;
        long lastTime = PrefsFactory.getLastUpload();
        long nextUpload = PrefsFactory.getNextUpload();
        long dt = 0;
        long delay = 0;

        // Throttling applies only once a previous upload is recorded. For example, with a minimum
        // interval of 60000 ms and a last upload 20000 ms ago, a non-immediate request is refused
        // with -1 unless the WaClock mark is at least 60000 ms old. If the request goes ahead, it
        // is flagged as forced unless in debug mode.
        if(lastTime > 0) {
            long interval = ReportConfig.getMinInterval();
            dt = nowTime - lastTime;
            if(dt < interval) {
                // Too soon since the last upload: only an immediate request may go on
                long tryTime = nowTime - WaClock.getMark();
                if(!immediate && tryTime < interval) {
                    if (callback != null) {
                        callback.onComplete(-1);
                    }

                    return false;
                }

                if(!isDebug) {
                    forced = true;
                }
            }
        }

        if(nextUpload > 0) {
            // delay is how far now is past the stored next-upload time; it is later reported as
            // the upload period.
            delay = nowTime - nextUpload;
        }

        long quota = 0;
        long interval = 0;

        // quota stays 0 when not ready, so the quota math in the callback only applies to ready
        // sends.
        if(isReady) {
            // The quota grows by the adjustment for the time since the last upload, and
            // ReportConfig turns that quota into the wait passed to trySend. When not ready, the
            // stored default interval is used instead.
            quota = PrefsFactory.getQuota() + ReportConfig.elapsedAdjust(dt);
            interval = ReportConfig.nextDelay(quota);
        } else {
            interval = PrefsFactory.getDefaultInterval();
        }

        // Type 1 names the main upload, and every other configured send type is listed in values.
        String key = ReportNames.nameOf(1);

        ArrayList<String> values = new ArrayList<>();
        for(int item : ReportConfig.sendTypes) {
            if(item != 1) {
                values.add(ReportNames.nameOf(item));
            }
        }

        return WaClock.trySend(isDebug, isReady, interval, forced, key, values, immediate, new FileUploadCallback(quota, nowTime, forced, isDebug, isReady, dt, delay, callback, immediate));
    }

    /**
     * Holds the state captured when the upload was requested, so the result is judged against the
     * quota, time and flags from that moment rather than the current ones.
     */
    private static class FileUploadCallback implements ProgressCallback<File> {
        private long quota;
        private long now;
        private boolean forced;
        private boolean debug;
        private long elapsed;
        private boolean ready;
        private long delay;
        private ResultCallback listener;
        private boolean immediate;

        public FileUploadCallback(long quota, long now, boolean forced, boolean debug, boolean ready, long elapsed, long delay, ResultCallback listener, boolean immediate) {
            this.quota = quota;
            this.now = now;
            this.forced = forced;
            this.debug = debug;
            this.ready = ready;
            this.elapsed = elapsed;
            this.delay = delay;
            this.listener = listener;
            this.immediate = immediate;
        }

        /**
         * Only immediate uploads change the fail count. A success lowers it by one, down to 0. A
         * failure other than -1 raises it by one until it reaches 20; after that the fail time is
         * recorded instead, and a negative count is reset to 0. A non-immediate success clears the
         * fail time and count once the stored fail time is more than 345600000 ms old or lies in
         * the future.
         */
        private void updateQuota(int code) {
            if(immediate) {
                if(code == 0) {
                    long failCount = PrefsFactory.getFailCount();
                    if(failCount > 0) {
                        PrefsFactory.setFailCount(failCount - 1);
                    }
                } else if(code != -1) {
                    long failCount = PrefsFactory.getFailCount();
                    if(failCount < 20) {
                        PrefsFactory.setFailCount(failCount >= 0 ? failCount + 1 : 0);
                    } else {
                        PrefsFactory.setLastFailTime(System.currentTimeMillis());
                    }
                }
            } else if (code == 0) {
                long oldTime = PrefsFactory.getLastFailTime();
                if (oldTime > 0) {
                    long dt = System.currentTimeMillis() - oldTime;
                    // Resets when the stored time is in the future or older than four days
                    if (dt < 0 || dt > 4 * 24 * 60 * 60 * 1000L) {
                        PrefsFactory.clearLastFailTime();
                        PrefsFactory.clearFailCount();
                    }
                }
            }
        }

        @Override
        public void onProgress(int code, int size, float ratio, File data) {
            try {
                WaEvent trailer = WaEvent.create();

                if (code == -1) {
                    return;
                } else if(code == 0) {
                    if(size == 0) {
                        return;
                    }

                    // The key name depends on whether the upload ran in debug mode.
                    trailer.putParam(debug ? "sv_wfup_period" : "sv_3gup_period", String.valueOf(elapsed));

                    String history = ReportConfig.getDataDir();
                    // The uploaded file is moved into the data directory, named by the request
                    // time. Each file found there is then passed to ReportNames.deleteFile.
                    new File(history).mkdirs();
                    String name = history + "/" + now;
                    data.renameTo(new File(name));

                    File[] files = new File(history).listFiles();
                    if (files != null) {
                        for (File file : files) {
                            ReportNames.deleteFile(file);
                        }
                    }

                    if (ready) {
                        // This is the same quota rule as SendCallback. For example, with quota
                        // 1000 and size 1500, the quota becomes 0 and the next upload moves by
                        // scaleElapsed(500). With size 400, the quota becomes 600, capped at the
                        // stored limit.
                        long limit = quota - size;
                        trailer.putParam("sv_reaquota", String.valueOf(limit));
                        if (size > quota) {
                            long exceed = size - quota;
                            PrefsFactory.setQuota(0);
                            PrefsFactory.setNextUpload(ReportConfig.scaleElapsed(exceed) + now);
                            trailer.putParam("sv_ovequota", String.valueOf(exceed));
                        } else {
                            PrefsFactory.setQuota(limit > PrefsFactory.getQuotaLimit() ? PrefsFactory.getQuotaLimit() : limit);
                            PrefsFactory.setNextUpload(now);
                            trailer.putParam("sv_savquota", String.valueOf(limit));
                        }

                        // Forced uploads leave the last-upload time alone, so the minimum-interval
                        // check in tryUpload keeps measuring from the last unforced upload.
                        if (!forced) {
                            trailer.putParam(debug ? "sv_wfrup_period" : "sv_3grup_period", String.valueOf(delay));
                            PrefsFactory.setLastUpload(now);
                        }
                    }

                    // A successful upload also emits the fail events, with code 0, while the fail
                    // count is at most 3. A failed upload emits them while the count is at most 4.
                    if (!ReportConfig.isBlocked() && PrefsFactory.getFailCount() <= 3) {
                        int errcode = WaConfig.getAppCode();
                        StatReporter.sendDefault("forced", WaEvent.create().putParam("svf_upfail", String.valueOf(code)).putParam("wa_errcode", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()).putParam("wa_upct", immediate ? "1" : "0"));
                        trailer.putParam("sv_upfail", String.valueOf(code)).putParam("wa_errcodef", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel());
                    }
                } else if (!ReportConfig.isBlocked() && PrefsFactory.getFailCount() <= 4) {
                    int errcode = WaConfig.getAppCode();
                    StatReporter.sendDefault("forced", WaEvent.create().putParam("svf_upfail", String.valueOf(code)).putParam("wa_errcode", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()).putParam("wa_upct", immediate ? "1" : "0"));
                    trailer.putParam("sv_upfail", String.valueOf(code)).putParam("wa_errcodef", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel());
                }

                // The collected trailer is sent as a "system" event only when something was added
                // to it.
                if(!ReportConfig.isBlocked() && !trailer.isEmpty()) {
                    sendDefault("system", trailer);
                }

                if (!ReportConfig.isBlocked()) {
                    WaEvent event = WaEvent.create();

                    if (code == 0) {
                        event.putParam("sv_upsize", String.valueOf(size)).putParam("sv_upcompratio", String.valueOf(ratio));
                    }

                    // Each counter is reported and then updated by the negative of the value just
                    // read. A counter at 0 adds nothing to the event.
                    long value = ComponentRegistry.getInstance().get("E5FFFDF082B7E88B73195E0ED684035D", 0L);
                    if(value != 0) {
                        event.putParam("sv_lg_lns", String.valueOf(value));
                        ComponentRegistry.getInstance().update("E5FFFDF082B7E88B73195E0ED684035D", -value, null);
                    }

                    value = ComponentRegistry.getInstance().get("1114AA5B512B55CECADDF881C655BFA4", 0L);
                    if (value != 0) {
                        event.putParam("sv_lg_sz", String.valueOf(value));
                        ComponentRegistry.getInstance().update("1114AA5B512B55CECADDF881C655BFA4", -value, null);
                    }

                    // The channel is added only when at least one size or counter value is
                    // present.
                    if(!event.isEmpty()) {
                        event.putParam("wa_errnt", WaConfig.getChannel());
                        StatReporter.sendDefault("forced", event);
                    }
                }

                HashMap<String, String> params = new HashMap<>();
                // ReportNames fills the map, and it is sent only when it is not empty.
                ReportNames.fillInfo(params);

                if (!ReportConfig.isBlocked() && params.size() > 0) {
                    StatReporter.sendDefault("forced", WaEvent.create().putParams(params));
                }
            } finally {
                // Runs after every outcome, so the fail count is updated before the listener sees
                // the code.
                updateQuota(code);

                if (listener != null) {
                    listener.onComplete(code);
                }
            }
        }
    }

    /**
     * Result handler for the immediate uploads from sendAsync. It holds the quota, time and ready
     * flag captured there, but has no forced or immediate flag, so it never changes the fail
     * count.
     */
    private static class SendCallback implements ProgressCallback<Object> {
        private long quota;
        private long now;
        private boolean ready;

        public SendCallback(long quota, long now, boolean ready) {
            this.quota = quota;
            this.now = now;
            this.ready = ready;
        }

        /**
         * Code -1 does nothing. Quota and next-upload time change only on success with the ready
         * flag set. For example, with quota 1000 and size 1500, the quota becomes 0 and the next
         * upload is scaleElapsed(500) after now.
         */
        @Override
        public void onProgress(int code, int size, float ratio, Object data) {
            if(code == -1) {
                return;
            }

            if(code == 0){
                if(ready) {
                    if (size > quota) {
                        long exceed = size - quota;
                        PrefsFactory.setQuota(0);
                        PrefsFactory.setNextUpload(ReportConfig.scaleElapsed(exceed) + now);
                    } else {
                        long limit = quota - size;
                        if(limit > PrefsFactory.getQuotaLimit()) {
                            limit = PrefsFactory.getQuotaLimit();
                        }
                        PrefsFactory.setQuota(limit);
                        PrefsFactory.setNextUpload(now);
                    }
                    // Unlike FileUploadCallback, every ready success records the last-upload time.
                    PrefsFactory.setLastUpload(now);

                    // A success also emits the fail events, with code 0, while the fail count is
                    // at most 3.
                    if (!ReportConfig.isBlocked() && PrefsFactory.getFailCount() <= 3) {
                        int errcode = WaConfig.getAppCode();
                        StatReporter.sendDefault("system", WaEvent.create().putParam("sv_upfail", String.valueOf(code)).putParam("wa_errcodef", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()));
                        StatReporter.sendDefault("forced", WaEvent.create().putParam("svf_upfail", String.valueOf(code)).putParam("wa_errcode", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()));
                    }
                }
            }
            else if (!ReportConfig.isBlocked() && PrefsFactory.getFailCount() <= 4) {
                int errcode = WaConfig.getAppCode();
                StatReporter.sendDefault("system", WaEvent.create().putParam("sv_upfail", String.valueOf(code)).putParam("wa_errcodef", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()));
                StatReporter.sendDefault("forced", WaEvent.create().putParam("svf_upfail", String.valueOf(code)).putParam("wa_errcode", String.valueOf(errcode)).putParam("wa_errnt", WaConfig.getChannel()));
            }
        }
    }

    /**
     * Measures time since the stored sync time, using the ready variant when WaConfig is ready.
     * For example, a base 1000 ms ago with an adjustment of 200 gives WaClock an elapsed time of
     * 1200 when adjust is true, and 1000 when it is false.
     */
    public static void recordElapsed(boolean adjust) {
        long base = 0L;
        if(WaConfig.getInstance().isReady()) {
            base = PrefsFactory.getReadySyncTime();
        } else {
            base = PrefsFactory.getSyncTime();
        }

        long dt = System.currentTimeMillis() - base;
        if(adjust) {
            dt += PrefsFactory.getAdjustment();
        }

        WaClock.setElapsed(dt);
    }
}
