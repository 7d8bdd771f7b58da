/*
 * Robolectric tests of app start-up through AppHost, with a server that answers from files in a
 * temporary folder laid out as host/path. The first test serves an upgrade answer that points at a
 * library file. It checks that the library is downloaded, copied to the data folder and loaded,
 * and that a second start loads it without downloading again. The second test checks the crash
 * API's setup fields, new-install marking on a package-replaced intent, the crash-stat callbacks,
 * and the stats line written under files/wa.
 */
package com.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mobile.app.bean.upgrade.ComponentRet;
import com.mobile.app.bean.upgrade.UpgRet;
import com.mobile.app.download.core.DownloaderManager;
import com.mobile.app.request.UpgradePlatformRequest;
import com.mobile.app.util.AppUtils;
import com.mobile.indiapp.common.util.DeviceInfo;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.peldaren.guide.AppHost;
import com.uc.crashsdk.export.CrashApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The crash library's check on the upgrade platform at the app's start, its
 * download, and crash reporting over the crash SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {

    /**
     * Each test gets a fresh folder, and the server answers from the files written there before
     * the app starts.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    /**
     * A new server is created per test, and tearDown stops it.
     */
    @Before
    public void setUp() throws Exception {
        server = new StandInServer(temp.getRoot()).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The API sits in CrashManager's private static field "crashApi". Tests read it again after
     * each start rather than keep an earlier reference.
     */
    private static CrashApi crashApi() {
        return ReflectionHelpers.getStaticField(CrashManager.class, "crashApi");
    }

    /**
     * This counts recorded requests containing "/libcrash.so" and shows that the second start
     * makes no new download.
     */
    private int libraryRequests() {
        return (int) server.requests().stream().filter(r -> r.contains("/libcrash.so")).count();
    }

    @Test
    public void startChecksTheUpgradePlatformThenLoadsTheDownloadedLibrary() throws Exception {
        // A shared library of this machine, to be loaded as the crash library
        byte[] library = Files.readAllBytes(new File(System.getProperty("java.home"), "lib/libsyslookup.so").toPath());
        File file = new File(temp.getRoot(), "dl.appstore.example/libcrash.so");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), library);
        // The reply is 16 zero bytes followed by the serialized UpgRet, the same 16-byte prefix
        // layout that the posted request is checked for below.
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(new byte[16]);
        // The size and digest come from the served bytes themselves, so they match the downloaded
        // file.
        reply.write(UpgRet.newBuilder().setUpd_rst(1).setUpd_msg("").setUrl_type(0)
                .addElementComp_ret(ComponentRet.newBuilder().setName("libcrash").setVer_code(1)
                        .setVer_name("1.5.0.0").setResp_type(1).setUrl("http://dl.appstore.example/libcrash.so")
                        .setSize(library.length).setMd5(EncryptUtil.digest(library)).build())
                .build().toByteArray());
        // The URL's host and path name the file the server returns for the upgrade check.
        String url = UpgradePlatformRequest.createRequest(null, null).getUrl();
        File answer = new File(temp.getRoot(), Uri.parse(url).getHost() + Uri.parse(url).getPath());
        answer.getParentFile().mkdirs();
        Files.write(answer.toPath(), reply.toByteArray());

        // The first run downloads the library, copies it into the data folder and loads it
        Context app = AppHost.start();
        // Loading finishes after start returns, so the checks on the task state, the copied file
        // and the registered thread wait for soLoaded.
        AppHost.waitFor(() -> crashApi().soLoaded);
        assertEquals(5, DownloaderManager.getInstance().getTask("libcrash_1.5.0.0").getState());
        assertArrayEquals(library, Files.readAllBytes(new File(CrashManager.getLibraryPath(app)).toPath()));
        assertTrue(crashApi().registeredThreads.containsKey(17));
        // The first post to the upgrade URL must start with byte 0x5F, and its bytes after the
        // first 16 must equal checkCrashSoUpgrade()'s serialized form.
        StandInServer.Post post = server.posts().stream().filter(p -> p.url.equals(url)).findFirst().get();
        assertEquals(0x5F, post.body[0]);
        assertArrayEquals(UpgradePlatformRequest.checkCrashSoUpgrade().toByteArray(),
                Arrays.copyOfRange(post.body, 16, post.body.length));

        // The next run loads it from the data folder, with no new download
        int downloads = libraryRequests();
        AppHost.start();
        // Right after the second start the newly read API is not loaded yet, so the wait below
        // covers the reload from the data folder.
        assertFalse(crashApi().soLoaded);
        AppHost.waitFor(() -> crashApi().soLoaded);
        assertEquals(downloads, libraryRequests());
    }

    @Test
    public void crashReportingIsSetUpAndItsCallbacksReport() throws Exception {
        Context app = AppHost.start();
        CrashApi api = crashApi();
        // A first start sets these fields and leaves a "HasStarted" marker in the data folder.
        assertTrue(api.mainProcess);
        assertTrue(api.uploadUrl, api.uploadUrl.startsWith("https://"));
        assertTrue(api.newInstall);
        assertEquals(DeviceInfo.getCountryCode(app), api.headerInfo.get("country"));
        assertEquals("false", api.headerInfo.get("isRoot"));
        assertTrue(new File(AppUtils.getDataDir(app), "HasStarted").exists());

        // A second start is no first run; this app's own install, sent to the fresh process
        // that the update starts, marks a new install again
        AppHost.start();
        // After a second start newInstall is false. A replace intent for this app's own package,
        // delivered to a fresh process, sets it again and writes a "NewInstall" marker.
        assertFalse(crashApi().newInstall);
        AppHost.newProcess();
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
        AppHost.deliver(replaced);
        assertTrue(crashApi().newInstall);
        assertTrue(new File(AppUtils.getDataDir(app), "NewInstall").exists());

        // The first call with ("java", 8, 2) must return true and the following ("java", 5, 1)
        // false.
        assertTrue(CrashManager.getInstance().onAddCrashStats("java", 8, 2));
        assertFalse(CrashManager.getInstance().onAddCrashStats("java", 5, 1));
        // onLogGenerated with a null argument still writes a stats event. The test waits until a
        // file under files/wa holds "ev_ac=nativeBg`", where the backtick ends a field as
        // EventEntry.join writes it.
        CrashManager.getInstance().onLogGenerated(null, "java");
        File stats = new File(app.getFilesDir(), "wa");
        AppHost.waitFor(() -> contains(stats, "ev_ac=nativeBg`"));
    }

    /**
     * Only files directly in dir are read, and a missing dir counts as empty.
     */
    private static boolean contains(File dir, String text) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            try {
                if (f.isFile() && new String(Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) {
                    return true;
                }
            } catch (java.io.IOException e) {
                // A read error becomes an AssertionError rather than a false result.
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
