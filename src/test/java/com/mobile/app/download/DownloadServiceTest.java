/*
 * Drives DownloadService end to end: StandInServer serves files from the temporary folder, and
 * AppHost.start binds the service. start registers a listener that records each task event as a
 * string such as "<id> state <state> <code>", and waitState polls those strings. setUp begins a
 * new AppHost process for each test. tearDown deletes every stored task and waits until the
 * database is empty, then closes any CutProxy and stops the server. CutProxy cuts replies short so
 * that a download stays under way long enough to be paused, and leftBehind writes rows and a temp
 * file before start, so that the manager finds them when it starts.
 */
package com.mobile.app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ConditionVariable;
import android.support.v4.util.SimpleArrayMap;

import com.mobile.app.download.core.DownloadDbHelper;
import com.mobile.app.download.core.DownloadScheduler;
import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.core.DownloaderManager;
import com.mobile.app.download.core.SegmentInfo;
import com.mobile.app.download.listener.DownloadListenerManager;
import com.mobile.app.download.listener.DownloadTaskListener;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.app.manager.DownloadServiceManager;
import com.mobile.app.util.PreferenceUtils;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.peldaren.guide.AppHost;
import com.wa.base.wa.StatReporter;
import com.wa.base.wa.config.ReportConfig;
import com.wa.base.wa.thread.MainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * Downloads through DownloadService as the app binds it at start, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Task ids and URLs are HOST plus a path, and serve stores files under the matching host
     * directory.
     */
    private static final String HOST = "http://downloads.example/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    /**
     * CutProxy is set only by startAndPause; tearDown closes it when it is present.
     */
    private CutProxy proxy;
    private DownloadService service;
    /**
     * Listener callbacks append to this list while waitState reads it, so the list is
     * synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // The server is set as the HTTP proxy, so requests to HOST reach it without any real host.
        server = new StandInServer(temp.getRoot()).useAsProxy();
        AppHost.newProcess();
    }

    // The app's start, which binds the service
    private void start() throws InterruptedException {
        AppHost.start();
        DownloadListenerManager.getInstance().addTaskListener(new DownloadTaskListener() {
            @Override
            public void onDownloadTaskInfoFetch(DownloadTaskInfo task) {
                // Each event is recorded as one string keyed by the unique id, so a test can wait
                // for an exact state and code pair.
                events.add(task.getUniqueId() + " fetch " + task.getFileSize());
            }

            @Override
            public void onDownloadTaskInfoStateChange(DownloadTaskInfo task, int state, int code) {
                events.add(task.getUniqueId() + " state " + state + " " + code);
            }

            @Override
            public void onDownloadTaskInfoSizeChange(DownloadTaskInfo task, int size) {
                events.add(task.getUniqueId() + " size " + size);
            }
        });
        // The service is bound asynchronously after start, so the test waits until the manager
        // hands it out.
        AppHost.waitFor(() -> DownloadServiceManager.getInstance().getDownloadService() != null);
        service = DownloadServiceManager.getInstance().getDownloadService();
    }

    @After
    public void tearDown() throws Exception {
        // Nothing is left for the next start to resume
        SimpleArrayMap<String, DownloadTaskInfo> left = DownloadDbHelper.getInstance().queryAllTasks();
        for (int i = 0; i < left.size(); i++) {
            // Passing true deletes each task together with its files, so nothing is left for the
            // next process to resume.
            DownloaderManager.getInstance().deleteTaskById(left.keyAt(i), true);
        }
        // Deletion does not finish at once, so the next test is held until no task rows are left.
        AppHost.waitFor(() -> DownloadDbHelper.getInstance().queryAllTasks().isEmpty());
        if (proxy != null) {
            // Closing the server socket makes accept throw in run, which ends the proxy thread.
            proxy.socket.close();
        }
        server.stop();
    }

    private byte[] serve(String path, byte[] content) throws IOException {
        // The file sits under "downloads.example/", the host part of HOST, so HOST + path fetches
        // it.
        File file = new File(temp.getRoot(), "downloads.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return content;
    }

    private byte[] serve(String path, int size) throws IOException {
        byte[] content = new byte[size];
        // Seeding the generator with the size gives the same bytes for the same size on every run.
        new Random(size).nextBytes(content);
        return serve(path, content);
    }

    private static DownloadTaskInfo task(String path, int type) {
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setUniqueId(HOST + path);
        task.setDownloadUrl(HOST + path);
        task.setFileName(path);
        task.setDownloadType(type);
        // Dots in the path become underscores, so "app.apk" gives "com.example.app_apk".
        task.setPackageName("com.example." + path.replace('.', '_'));
        task.setVersionName("1.0");
        task.setVersionCode(1);
        return task;
    }

    private void waitState(String url, int state, int code) throws InterruptedException {
        AppHost.waitFor(() -> events.contains(url + " state " + state + " " + code));
    }

    private int requests(String url) {
        // The server logs each request line, and through a proxy that line carries the full URL,
        // so counting "GET " + url counts fetches of one file.
        return Collections.frequency(server.requests(), "GET " + url);
    }

    private static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    private static List<SegmentInfo> storedSegments(String url) {
        // Segment rows are grouped by the task's unique id; the result is null when a task has
        // none.
        return DownloadDbHelper.getInstance().queryAllSegments().get(url);
    }

    private static boolean allHoldBytes(List<SegmentInfo> segments) {
        // Returning false while there are no rows keeps a wait going until the segments have been
        // stored.
        if (segments == null) {
            return false;
        }
        for (SegmentInfo segment : segments) {
            if (segment.getDownloadSize() == 0) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void startedTaskDownloadsInSegmentsWithProgressAndPassesItsMd5Check() throws Exception {
        start();
        // 400 KiB is 409600 bytes.
        byte[] content = serve("app.apk", 400 * 1024);
        DownloadTaskInfo task = task("app.apk", 0);
        // The server MD5 is set to the content's digest, so the check after the download passes.
        task.setServerMd5(EncryptUtil.digest(content));
        service.startTask(task);

        waitState(task.getUniqueId(), 5, 0);
        assertArrayEquals(content, read(task.getSavePath()));
        // The size request, then one Range request for each of the two segments
        assertEquals(3, requests(task.getUniqueId()));
        assertTrue(events.contains(task.getUniqueId() + " fetch " + content.length));
        assertTrue(events.contains(task.getUniqueId() + " size " + content.length));
        // The task's row stays, done; its segment rows went once its bytes were all in
        AppHost.waitFor(() -> DownloadDbHelper.getInstance().queryTask(task.getUniqueId()).getState() == 5);
        assertEquals(content.length, DownloadDbHelper.getInstance().queryTask(task.getUniqueId()).getFileSize());
        assertNull(storedSegments(task.getUniqueId()));
    }

    @Test
    public void missingFileFailsWith11AndIsTriedAgainOnANetworkChange_wrongMd5FailsWith20() throws Exception {
        start();
        DownloadTaskInfo missing = task("missing.apk", 0);
        service.startTask(missing);
        // A file the server does not have ends the task in state 6 with code 11.
        waitState(missing.getUniqueId(), 6, 11);

        // The system reports a Wi-Fi network: DeviceIdManager takes its type, the service resumes
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The count is taken before the broadcast, so the wait below passes only on a request the
        // broadcast caused.
        int before = requests(missing.getUniqueId());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(() -> requests(missing.getUniqueId()) > before);
        assertEquals("wifi", DeviceIdManager.getInstance().getNetworkType());

        // The service's test task carries a server MD5 that this file does not have
        serve("sample.apk", 100 * 1024);
        // The test action starts the service's own test task, whose events are keyed by
        // HttpConnector.TEST_DOWNLOAD_URL.
        service.onStartCommand(new Intent("action_9appspro_test_download2"), 0, 1);
        waitState(HttpConnector.TEST_DOWNLOAD_URL, 6, 20);
    }

    /**
     * Starts the download behind a proxy that cuts every reply short, so that it stays under way,
     * and pauses it once each segment holds bytes.
     */
    private DownloadTaskInfo startAndPause(String path) throws Exception {
        // With a cut of 40000, each reply passes at most 40000 bytes, headers included, before its
        // connection is closed.
        proxy = new CutProxy(40000);
        DownloadTaskInfo task = task(path, 6);
        service.startTask(task);
        // The pause waits until every segment has stored some bytes, so that a resume has held
        // bytes in each one.
        AppHost.waitFor(() -> allHoldBytes(storedSegments(task.getUniqueId())));
        service.pauseTask(task);
        waitState(task.getUniqueId(), 3, 0);
        // CutProxy reads cut once for each accepted connection, so raising it lets only later
        // connections through whole.
        proxy.cut = Integer.MAX_VALUE;
        return task;
    }

    @Test
    public void pausedTaskResumesFromItsStoredSegments() throws Exception {
        start();
        byte[] content = serve("paused.zip", 400 * 1024);
        DownloadTaskInfo task = startAndPause("paused.zip");
        // The server's copy changes where the segments hold bytes: a resume keeps what they hold
        byte[] changed = content.clone();
        // The changed first byte lies inside segment 0's held bytes, so getting the original
        // content back shows that the resume kept them.
        changed[0]++;
        serve("paused.zip", changed);
        service.resumeTask(task);

        waitState(task.getUniqueId(), 5, 0);
        assertArrayEquals(content, read(task.getSavePath()));
    }

    @Test
    public void rangePastTheEndFailsWith12AndReportsTheRangeError() throws Exception {
        start();
        byte[] content = serve("shrunk.zip", 400 * 1024);
        DownloadTaskInfo task = startAndPause("shrunk.zip");
        // The server's file is now shorter than the stored segments: one part is short, one past its end
        serve("shrunk.zip", Arrays.copyOf(content, 100 * 1024));
        service.resumeTask(task);

        waitState(task.getUniqueId(), 6, 12);
        // The stats may be written after the failure event, so the wait repeats until both the
        // action and the task's id appear in them.
        AppHost.waitFor(() -> storedStats().contains("ev_ac=rangeError`") && storedStats().contains("uniqueId=" + task.getUniqueId()));
    }

    // The events the stats SDK holds, once it has written them to its files
    private static String storedStats() {
        StringBuilder stored = new StringBuilder();
        try {
            // After dispatchCode, the latch runnable is posted with MainThread.dispatch, and the
            // wait until it runs lets the earlier work finish first; the wait gives up after 20
            // seconds.
            StatReporter.dispatchCode(8);
            CountDownLatch latch = new CountDownLatch(1);
            MainThread.dispatch(3, latch::countDown);
            latch.await(20, TimeUnit.SECONDS);
            // listFiles returns null while the directory is missing; the exception this causes is
            // caught below, and the partial text is returned, so the caller's wait just tries
            // again.
            for (File file : ReportConfig.getStoreDir().listFiles()) {
                stored.append(new String(read(file.getPath()), "UTF-8"));
            }
        } catch (Exception e) {
            // not written yet
        }
        return stored.toString();
    }

    private static Intent download(String url) {
        // The download intent carries the URL and a resource type of 2 as extras.
        return new Intent("action_9appspro_test_download").putExtra("downloadUrl", url).putExtra("downloadResType", 2);
    }

    @Test
    public void intentsDownloadWallpapersUnderTheirOwnNamesAndDeleteATaskWithItsRowsAndFiles() throws Exception {
        start();
        byte[] one = serve("w/one.jpg", 150 * 1024);
        byte[] two = serve("w/two.jpg", 160 * 1024);
        // Each command has its own start id, and the two downloads run side by side.
        service.onStartCommand(download(HOST + "w/one.jpg"), 0, 1);
        service.onStartCommand(download(HOST + "w/two.jpg"), 0, 2);
        waitState(HOST + "w/one.jpg", 5, 0);
        waitState(HOST + "w/two.jpg", 5, 0);
        // Save paths are read from the manager's tasks, because the intents gave no names of their
        // own.
        assertArrayEquals(one, read(DownloaderManager.getInstance().getTask(HOST + "w/one.jpg").getSavePath()));
        assertArrayEquals(two, read(DownloaderManager.getInstance().getTask(HOST + "w/two.jpg").getSavePath()));

        serve("deleted.zip", 400 * 1024);
        DownloadTaskInfo paused = startAndPause("deleted.zip");
        File tempFile = new File(paused.getTempPath());
        assertTrue(tempFile.exists());
        // The delete intent names the task by its unique id, passed in the downloadUrl extra.
        service.onStartCommand(new Intent("action_9appspro_test_delete").putExtra("downloadUrl", paused.getUniqueId()), 0, 3);
        waitState(paused.getUniqueId(), 7, 0);
        // Removing the task row, the segment rows and the temp file happens after the state 7
        // event, so the test polls for the rows.
        AppHost.waitFor(() -> DownloadDbHelper.getInstance().queryTask(paused.getUniqueId()) == null && storedSegments(paused.getUniqueId()) == null);
        assertNull(DownloaderManager.getInstance().getTask(paused.getUniqueId()));
        assertFalse(tempFile.exists());
    }

    /**
     * Rows and a temp file as a process that died while downloading left them: two segments,
     * each holding its first bytes.
     */
    private static DownloadTaskInfo leftBehind(String path, byte[] content, int held) throws IOException {
        // Type 6 matches startAndPause; the state and sizes are set as a running task with resume
        // support would leave them.
        DownloadTaskInfo task = task(path, 6);
        task.setSavePath(DownloadPaths.getFullPath(task));
        task.setTempPath(DownloadPaths.getTempPath(task));
        task.setFileSize(content.length);
        task.setDownloadSize(2 * held);
        task.setResumeSupported(true);
        task.setState(2);
        // The segments split the content in two halves; if the length were odd, the last byte
        // would be left out.
        int half = content.length / 2;
        byte[] temp = new byte[content.length];
        CopyOnWriteArrayList<SegmentInfo> segments = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Segment i starts at i * half; for 300 KiB with 100 KiB held, segment 0 holds bytes 0
            // to 102400 and segment 1 holds bytes 153600 to 256000.
            SegmentInfo segment = SegmentInfo.create(task.getUniqueId(), i, i * half, half);
            segment.setDownloadSize(held);
            segment.setState(2);
            segments.add(segment);
            // Only the held bytes of each segment are copied into the temp file; the rest stays
            // zero.
            System.arraycopy(content, i * half, temp, i * half, held);
        }
        DownloadDbHelper.getInstance().insertTask(task);
        DownloadDbHelper.getInstance().insertSegments(segments);
        new File(task.getTempPath()).getParentFile().mkdirs();
        // The temp file is full length, as a download in progress would leave it.
        Files.write(new File(task.getTempPath()).toPath(), temp);
        return task;
    }

    @Test
    public void newManagerOnTheSameDbRepairsInterruptedTasksAndResumesThem() throws Exception {
        byte[] content = serve("part.zip", 300 * 1024);
        DownloadTaskInfo part = leftBehind("part.zip", content, 100 * 1024);
        byte[] changed = content.clone();
        changed[0]++;
        // Each changed byte is the first byte of a segment, inside its held part, so getting the
        // original content back shows that the held bytes were kept.
        changed[content.length / 2]++;
        serve("part.zip", changed);
        byte[] whole = new byte[200 * 1024];
        new Random(1).nextBytes(whole);
        // Here held equals half, so both segments are already complete before the manager starts.
        DownloadTaskInfo full = leftBehind("whole.zip", whole, whole.length / 2);
        // The rows must be in the database before start, so that the manager reads them when it
        // starts.
        assertEquals(100 * 1024, DownloadDbHelper.getInstance().querySegments(part.getUniqueId()).get(0).getDownloadSize());

        start();
        // Interrupted tasks fail with 13; one with all its bytes goes on to its check and is done
        waitState(full.getUniqueId(), 6, 13);
        waitState(full.getUniqueId(), 5, 0);
        assertArrayEquals(whole, read(full.getSavePath()));
        // The service resumes the failed one from what its segments hold
        waitState(part.getUniqueId(), 6, 13);
        waitState(part.getUniqueId(), 5, 0);
        assertArrayEquals(content, read(part.getSavePath()));
    }

    @Test
    public void workerPausedByALowerDownloadCountTakesTasksAgainOnceItIsRaised() throws Exception {
        start();
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(PreferenceUtils.prefsFileName, Context.MODE_PRIVATE);
        DownloadScheduler scheduler = DownloadScheduler.getInstance();
        // One worker starts, then pauses and waits
        prefs.edit().putInt("download_count", 1).commit();
        prefs.edit().putInt("download_count", 0).commit();
        // The scheduler's private worker list is read by reflection; its first thread is the one
        // that was paused.
        Thread worker = ((List<Thread>) ReflectionHelpers.getField(scheduler, "workers")).get(0);
        // A ConditionVariable frame in the worker's stack shows that it is blocked, waiting to be
        // let go.
        AppHost.waitFor(() -> Arrays.stream(worker.getStackTrace()).anyMatch(f -> f.getClassName().equals(ConditionVariable.class.getName())));
        prefs.edit().putInt("download_count", 1).commit();

        serve("later.apk", 10 * 1024);
        DownloadTaskInfo task = task("later.apk", 0);
        service.startTask(task);
        waitState(task.getUniqueId(), 5, 0);
        // One worker after the task finishes shows that the paused worker took the task, and no
        // second one was started.
        assertEquals(1, scheduler.getWorkerCount());
    }

    /**
     * A proxy in front of the stand-in server that ends each reply after its first bytes, as a
     * dropped connection does, until cut is raised.
     */
    static class CutProxy extends Thread {
        /**
         * Port 0 lets the system pick a free port.
         */
        final ServerSocket socket = new ServerSocket(0);
        /**
         * The port read here is the one requests were going to until now; the constructor then
         * replaces it with the proxy's own port.
         */
        final int server = Integer.getInteger("http.proxyPort");
        volatile int cut;

        CutProxy(int cut) throws IOException {
            this.cut = cut;
            setDaemon(true);
            // The thread is started before the property is changed, so the proxy is accepting
            // connections by the time any request uses it.
            start();
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Each connection gets its own connection to the server, and two pipe threads:
                    // the request goes through whole, and the reply is capped at the cut value
                    // read now.
                    Socket client = socket.accept();
                    Socket target = new Socket("127.0.0.1", server);
                    pipe(client.getInputStream(), target.getOutputStream(), Integer.MAX_VALUE, target);
                    pipe(target.getInputStream(), client.getOutputStream(), cut, client);
                }
            } catch (IOException e) {
                // closed at the test's end
            }
        }

        /**
         * Copies from in to out until the input ends or limit bytes have passed, then closes end;
         * with a limit of 40000, nine full reads give 36864 bytes, and the next read asks for at
         * most 3136.
         */
        private static void pipe(InputStream in, OutputStream out, int limit, Socket end) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[4096];
                try {
                    for (int total = 0, count; total < limit
                            && (count = in.read(buffer, 0, Math.min(buffer.length, limit - total))) > 0; total += count) {
                        out.write(buffer, 0, count);
                    }
                    end.close();
                } catch (IOException e) {
                    // the other side closed
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }
}
