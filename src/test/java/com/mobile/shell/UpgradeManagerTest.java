/*
 * Follows the upgrade flow that the app's start sets off against a StandInServer. A version-2
 * reply opens UpgradeActivity, and its confirm button opens LoadingLauncher and installs and
 * launches the plugin through PluginManager, after which the overlay closes. A second confirm,
 * with the plugin already installed, launches it at once. A version-1 reply opens nothing. Stats
 * are forced out with StatReporter.dispatchCode and read back from the gzipped posts to the stats
 * URL, and each action's events are counted from statsFrom on.
 */
package com.mobile.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mobile.app.R;
import com.mobile.shell.activity.UpgradeActivity;
import com.mobile.shell.launcher.LoadingLauncher;
import com.mobile.shell.presenter.UpgradeManager;
import com.morgoo.droidplugin.pm.PluginManager;
import com.peldaren.guide.AppHost;
import com.peldaren.guide.GuideApplication;
import com.wa.base.wa.StatReporter;
import com.wa.base.wa.thread.MainThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import standin.StandInServer;

/**
 * The update check the app's start sends, the upgrade page, the plugin's install and launch
 * through the plugin framework with the loading overlay around them, and each step's stat.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    /**
     * Index into the server's post log from which uploadStats reads, so stats from earlier steps
     * are not counted again.
     */
    private int statsFrom;

    @Before
    public void setUp() throws IOException {
        server = new StandInServer(temp.getRoot()).useAsProxy();
        // The stats upload endpoint is answered with min_interval=0 from the very first upload on.
        data("/wa/upload", "min_interval=0\n");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void data(String path, String content) throws IOException {
        File file = new File(temp.getRoot(), "api.appstore.example" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sets the version the next update check will get; a later call overwrites the file.
     */
    private void version(int version) throws IOException {
        data("/package.getVersion", "{\"code\":200,\"data\":{\"version\":" + version + "}}");
    }

    @Test
    public void newerPluginIsOfferedInstalledAndLaunched() throws Exception {
        version(2);
        GuideApplication app = AppHost.start();
        ShadowApplication host = shadowOf(app);
        // The update check runs in the background, so the main looper is run until the start has
        // opened an activity.
        AppHost.waitFor(() -> host.peekNextStartedActivity() != null);
        Intent offer = host.getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());
        // setup takes the page through its lifecycle so that its confirm button exists and can be
        // clicked.
        Activity page = Robolectric.buildActivity(UpgradeActivity.class, offer).setup().get();
        page.findViewById(R.id.btn_upgrade_confirm).performClick();

        // The click starts LoadingLauncher at once, so it is already queued without any waiting.
        Intent loading = host.getNextStartedActivity();
        assertEquals(LoadingLauncher.class.getName(), loading.getComponent().getClassName());
        // Waits again, this time for the plugin's launch, which comes after the install.
        AppHost.waitFor(() -> host.peekNextStartedActivity() != null);
        assertPluginLaunched(host.getNextStartedActivity());
        assertTrue(PluginManager.getInstance().isPluginPackage("com.mobile.indiwallpaper"));
        assertOverlayHidden(loading);

        // Installed already: launched at once (the latest start comes first), and the overlay
        // comes down too
        UpgradeManager.getInstance(app).confirmUpgrade();
        assertPluginLaunched(host.getNextStartedActivity());
        assertEquals(LoadingLauncher.class.getName(), host.getNextStartedActivity().getComponent().getClassName());
        assertOverlayHidden(loading);

        String stats = uploadStats();
        assertTrue(stats, count(stats, "show_dialog") > 0);
        // install_plugin is counted once for each confirm, giving two, but install_suc only once
        // because only the first confirm installed.
        assertEquals(2, count(stats, "install_plugin"));
        assertEquals(1, count(stats, "install_suc"));

        // Version 1 is no upgrade: its answer is counted and opens nothing
        statsFrom = server.posts().size();
        version(1);
        UpgradeManager.getInstance(app).checkUpgrade();
        assertEquals(0, count(waitForStat("request_suc", 1), "show_dialog"));
        assertNull(host.getNextStartedActivity());
    }

    private static void assertPluginLaunched(Intent intent) {
        assertEquals("com.mobile.indiwallpaper", intent.getComponent().getPackageName());
        assertEquals("com.mobile.indiapp.activity.MainActivity", intent.getComponent().getClassName());
    }

    // An overlay page that comes up after hideLoading closes at once
    private static void assertOverlayHidden(Intent loading) {
        assertTrue(Robolectric.buildActivity(LoadingLauncher.class, loading).create().get().isFinishing());
    }

    private static int count(String stats, String action) {
        // With limit -1 trailing empty pieces are kept, so pieces minus one is how many times
        // ev_ac=action` occurs; "ev_ac=a`x`ev_ac=a`" splits into "", "x`" and "", giving 2.
        return stats.split("ev_ac=" + action + "`", -1).length - 1;
    }

    // Uploads the stored stats until the wallpaper action was sent the given times; gives those
    // sent since statsFrom
    private String waitForStat(String action, int times) throws InterruptedException {
        String[] stats = {""};
        // Each poll uploads again, and the one-element array lets the lambda keep the last
        // upload's text for return.
        AppHost.waitFor(() -> count(stats[0] = uploadStats(), action) >= times);
        return stats[0];
    }

    private String uploadStats() {
        try {
            // Each of the three rounds posts a latch through MainThread.dispatch with 3 and waits
            // up to 20 seconds for it to run, so work queued there before it has had its turn when
            // the posts are read.
            StatReporter.dispatchCode(1);
            for (int i = 0; i < 3; i++) {
                CountDownLatch latch = new CountDownLatch(1);
                MainThread.dispatch(3, latch::countDown);
                assertTrue(latch.await(20, TimeUnit.SECONDS));
            }
            StringBuilder all = new StringBuilder();
            List<StandInServer.Post> posts = server.posts();
            for (StandInServer.Post post : posts.subList(statsFrom, posts.size())) {
                // Only posts to the stats URL from the app's strings hold stats, and their bodies
                // are plain gzip.
                if (!post.url.startsWith(RuntimeEnvironment.getApplication().getString(R.string.stats_url))) {
                    continue;
                }
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(post.body))) {
                    all.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            return all.toString();
        } catch (IOException | InterruptedException e) {
            // Checked exceptions become AssertionError so that callers, including the lambda in
            // waitForStat, need not handle them.
            throw new AssertionError(e);
        }
    }
}
