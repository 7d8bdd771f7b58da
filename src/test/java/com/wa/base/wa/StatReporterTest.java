/*
 * Runs the stats SDK end to end under Robolectric against a local server. Each test queues events
 * through the app's report classes or StatReporter, fires a dispatch code, and waits on the upload
 * thread with drain. It then reads the gzip bodies the server received for /wa/upload, or the
 * files left in the store directory. The reply file written by answer is what the server sends
 * back to an upload. That reply only shapes events sent after the upload it answers, so answer
 * must be written before the dispatch it should reply to.
 */
package com.wa.base.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.app.stats.DownloadReport;
import com.mobile.app.stats.IncrementalUpdateReport;
import com.peldaren.guide.AppHost;
import com.wa.base.wa.config.ReportConfig;
import com.wa.base.wa.config.ReportResult;
import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.prefs.PrefsFactory;
import com.wa.base.wa.thread.MainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import standin.StandInServer;

/**
 * The stats SDK as the app starts it (GuideApplication's WaConfig.init with StatConfig),
 * uploading to the stand-in server, whose answer to an upload is the SDK's new config.
 */
@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    /**
     * JUnit gives each test a new empty root, so server files and the reply never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private File reply;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(folder.getRoot()).useAsProxy();
        reply = new File(folder.getRoot(), "api.appstore.example/wa/upload");
        // Without this, Files.write in answer would fail because the parent directory does not
        // exist.
        reply.getParentFile().mkdirs();
        AppHost.start();
        // The SDK's start-up upload (and what earlier tests left) is done before each test
        StatReporter.dispatchCode(0);
        // Draining here means uploadPosts in a test starts from whatever setUp already caused, and
        // tests record its size before acting.
        drain();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Lets work queued by the test's last steps finish before the server stops.
        drain();
        server.stop();
    }

    /**
     * Overwrites the whole reply; answer("") leaves an empty file in place, so uploads still
     * succeed, unlike the test that deletes the file.
     */
    private void answer(String config) throws IOException {
        Files.write(reply.toPath(), config.getBytes(StandardCharsets.UTF_8));
    }

    // Waits until the upload thread has run what was given to it so far
    private static void drain() throws InterruptedException {
        // Three rounds also wait for work that the drained tasks queue in turn.
        for (int i = 0; i < 3; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            MainThread.dispatch(3, latch::countDown);
            // await returns false on timeout, so a stuck upload thread fails the test instead of
            // hanging it.
            assertTrue(latch.await(20, TimeUnit.SECONDS));
        }
    }

    // The SDK's uploads among what the server received (the app's start posts more)
    private List<StandInServer.Post> uploadPosts() {
        List<StandInServer.Post> uploads = new ArrayList<>();
        for (StandInServer.Post post : server.posts()) {
            // Filtering by URL suffix skips the other posts the app's start sends.
            if (post.url.endsWith("/wa/upload")) {
                uploads.add(post);
            }
        }
        return uploads;
    }

    // The bodies the server received from the given upload on
    private String uploads(int from) throws IOException {
        StringBuilder all = new StringBuilder();
        List<StandInServer.Post> posts = uploadPosts();
        // from is an index into the upload posts, usually a size recorded before an action, so
        // only later uploads are read; subList throws if from exceeds the current count.
        for (StandInServer.Post post : posts.subList(from, posts.size())) {
            // The bodies are gzip and are joined with no separator.
            all.append(gunzip(post.body));
        }
        return all.toString();
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void storedEventIsSampledGroupedStoredAndUploaded() throws Exception {
        int seed = Integer.parseInt(ReportResult.Sampling.currentSeed());
        // This text answers the first upload, so its rules only touch the second batch. With seed
        // 4, the last rule reads forced.crash.dropped=2,5, which differs from the seed by
        // construction.
        answer("min_interval=0\nforced.crash.main=1,1\nforced.crash.kept=2,1\nforced.crash.dropped=2," + (seed + 1) + "\n");
        DownloadReport.reportCrash("main", 2);
        StatReporter.dispatchCode(1);
        drain();

        String first = uploads(0);
        // The upload opens with a header line keyed by the package name, and events follow on
        // their own lines.
        assertTrue(first, first.startsWith("head`ak=com.peldaren.guide`"));
        assertTrue(first, first.contains("\nforced`") && first.contains("ev_ac=main`") && first.contains("count=2`"));
        // No ev_sd yet, because the sampling config had not arrived when this batch was built.
        assertFalse(first, first.contains("ev_sd="));
        assertTrue(PrefsFactory.getLastUpload() > 0);
        // The upload used up part of the quota.
        assertTrue(PrefsFactory.getQuota() < PrefsFactory.getQuotaLimit());
        int before = uploadPosts().size();

        // The answer's config now samples: mode 1 stamps the seed, mode 2 keeps what its rule hits
        DownloadReport.reportCrash("main", 3);
        DownloadReport.reportCrash("kept", 1);
        DownloadReport.reportCrash("dropped", 1);
        StatReporter.dispatchCode(1);
        drain();

        String second = uploads(before);
        assertTrue(second, second.contains("ev_sd=" + seed + "`") && second.contains("count=3`"));
        assertTrue(second, second.contains("ev_ac=kept`"));
        // "dropped" is expected to be kept exactly when the seed is 0.
        assertEquals(second, seed == 0, second.contains("ev_ac=dropped`"));
    }

    @Test
    public void realTimeSendPostsAtOnceAndFallsBackToStorageOnFailure() throws Exception {
        answer("min_interval=0\n");
        // The false flag sends at once: only drain follows, with no dispatchCode, and the event is
        // already on the server.
        StatReporter.sendWithFlag("forced", false, ProtocolBuilder.DefaultProtocol.forType(1), WaEvent.create().category("rt").action("sent"));
        drain();
        assertTrue(uploads(0).contains("ev_ac=sent`"));

        final List<String> errors = new ArrayList<>();
        // Registered after the first send, so only the failure below can reach it.
        StatReporter.setErrorReporter("forced", new StatReporter.ErrorReporter() {
            @Override
            public void report(int counterId, String target, ReportFilter filter) {
                // Records the counter id, the target and whether the filter matches the failed
                // event's action.
                errors.add(counterId + " " + target + " " + filter.matchesParams(Collections.singletonMap("ev_ac", "failed")));
            }
        });
        // With the reply gone, the next post fails; the expected entry below shows counter 404.
        reply.delete();
        StatReporter.sendWithFlag("forced", false, ProtocolBuilder.DefaultProtocol.forType(1), WaEvent.create().category("rt").action("failed"));
        drain();
        assertEquals(Collections.singletonList("404 forced true"), errors);

        // The failed event was stored and goes with the next upload
        answer("");
        int before = uploadPosts().size();
        StatReporter.dispatchCode(1);
        drain();
        assertTrue(uploads(before).contains("ev_ac=failed`"));
    }

    @Test
    public void flushCodeWritesQueuedEventsToFiles() throws Exception {
        int before = uploadPosts().size();
        IncrementalUpdateReport.reportFail("libx.so", "broken");
        // No upload is expected here: the assertion below checks the post count is unchanged.
        StatReporter.dispatchCode(8);
        drain();

        StringBuilder stored = new StringBuilder();
        // listFiles gives null if the store directory is missing, which would fail the test with a
        // NullPointerException.
        for (File file : ReportConfig.getStoreDir().listFiles()) {
            if (file.getName().startsWith("wa_stat_1_")) {
                // Stored files are read through WaConfig.loadFile rather than as raw bytes.
                stored.append(new String(WaConfig.getInstance().loadFile(file), StandardCharsets.UTF_8));
            }
        }
        assertTrue(stored.toString(), stored.toString().contains("ev_ct=incrementalUpdate`") && stored.toString().contains("soName=libx.so`"));
        assertEquals(before, uploadPosts().size());
    }

    @Test
    public void storedEventSurvivesRestartAndIsUploadedThen() throws Exception {
        answer("");
        IncrementalUpdateReport.reportSuccess("/data/new.so");
        StatReporter.dispatchCode(2);
        drain();
        // Taken after the code-2 dispatch, so what is asserted must come from an upload made after
        // the restart.
        int before = uploadPosts().size();

        // A new run: the SDK starts again (as on a fresh process) with a new host, at the first event
        WaConfig.setInitialized(false);
        AppHost.start();
        IncrementalUpdateReport.reportFailAgain("/data/new.so", "again");
        // No dispatchCode: the restarted SDK is expected to upload on its own after this first
        // event.
        drain();
        String uploaded = uploads(before);
        assertTrue(uploaded, uploaded.contains("newSoPath=/data/new.so`") && uploaded.contains("ev_ac=successAgain`"));
    }

    @Test
    public void sessionSetupAndRegisteredBuilderTakeEffectOnNextSend() throws Exception {
        answer("");
        final List<HashMap<String, Integer>> flags = new ArrayList<>();
        // encode appends tag=1 to session events and returns null for the others. onPrepare
        // collects the flag maps that sends carry.
        StatReporter.register(new StatReporter.DefaultListener() {
            @Override
            public String encode(String data) {
                return data.contains("ev_ct=session`") ? data + "tag=1`" : null;
            }

            @Override
            public void onPrepare(HashMap<String, Integer> eventFlags) {
                flags.add(eventFlags);
            }

            @Override
            public void onFinish(HashMap<String, Integer> eventFlags) {
            }
        });
        StatReporter.configure(new String[] {"uid", "u1"}, new String[] {"dv", "d1"}, StatReporter.Lifecycle.END, new String[] {"sk", "s1"});
        StatReporter.sendDefault("cbusi", WaEvent.create().category("session").action("one"), "f1");
        // Comes between the two sends, so they land under different headers: the second has ss=s2
        // and no longer carries the sk pair.
        StatReporter.finishSession("s2");
        StatReporter.sendDefault("cbusi", WaEvent.create().category("session").action("two"));
        StatReporter.dispatchCode(1);
        drain();

        String body = uploads(0);
        assertTrue(body, headerOf(body, "ev_ac=one`").contains("`uid=u1`dv=d1`sk=s1`"));
        // The "one" event's line ends with tag=1, so encode's result replaced the stored line.
        assertTrue(body, body.split("ev_ac=one`")[1].split("\n")[0].endsWith("tag=1`"));
        String second = headerOf(body, "ev_ac=two`");
        assertTrue(second, second.contains("`ss=s2`") && second.contains("`uid=u1`") && !second.contains("sk=s1"));
        // The "f1" given to sendDefault reaches onPrepare as the map {f1=1}.
        assertTrue(flags.contains(Collections.singletonMap("f1", 1)));
    }

    // The header line of the stored file the marked event was in
    private static String headerOf(String body, String marker) {
        // Searches back from the marker for the nearest header. For "head`a\nx`ev_ac=one`\n" it
        // gives "head`a". A missing marker makes substring throw.
        int head = body.lastIndexOf("head`", body.indexOf(marker));
        return body.substring(head, body.indexOf('\n', head));
    }

    @Test
    public void eventWithRecordResendsEachValueAsItsOwnEvent() throws Exception {
        answer("");
        // One long and one string value, which the test expects as two separate event lines.
        StatReporter.sendDefault("cbusi", WaEvent.create().category("rec").action("a").putLong("n", 5).addString("s", "v"));
        StatReporter.dispatchCode(1);
        drain();

        List<String> lines = new ArrayList<>();
        for (String line : uploads(0).split("\n")) {
            if (line.contains("ev_ct=rec")) {
                lines.add(line);
            }
        }
        assertEquals(lines.toString(), 2, lines.size());
        // != on booleans means exactly one of the two lines ends with n=5, so each value has its
        // own line.
        assertTrue(lines.toString(), lines.get(0).endsWith("n=5`") != lines.get(1).endsWith("n=5`"));
        assertTrue(lines.toString(), lines.get(0).endsWith("s=v`") != lines.get(1).endsWith("s=v`"));
    }
}
