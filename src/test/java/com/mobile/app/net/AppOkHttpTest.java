/*
 * Checks the shared AppOkHttp client by sending real requests to a StandInServer set up as a proxy
 * over a temporary folder. A reply that has arrived can be found in the cache by URL and removed
 * by request. An offline request with nothing cached fails with NoCacheException before any
 * network call. Cancelling a request in flight fails it. Each test starts the app host afresh and
 * stops the server afterwards, and a Recorder collects the listener's callbacks and runs the main
 * looper until one arrives.
 */
package com.mobile.app.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mobile.app.bean.WallpaperVersion;
import com.mobile.app.request.CheckForUpdateRequest;
import com.mobile.app.request.ConnectionUrl;
import com.mobile.app.request.GetAppDetailsByPublicIdRequest;
import com.peldaren.guide.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The shared client: its cache (hasCache, removeCache, the offline fallback) and cancel by tag.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOkHttpTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server answers from files under the temporary root, so a test writes its replies
        // there before it sends anything.
        server = new StandInServer(temp.getRoot()).useAsProxy();
        context = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cachedRepliesCanBeFoundAndRemoved() throws Exception {
        // The reply file sits under the host name and the endpoint's path, the layout that
        // CheckForUpdateRequest's URL is answered from.
        File data = new File(temp.getRoot(), "api.appstore.example/package.getVersion");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), "{\"data\":{\"version\":2}}".getBytes("UTF-8"));
        Recorder<WallpaperVersion> got = new Recorder<>();
        CheckForUpdateRequest request = CheckForUpdateRequest.createRequest(context, got);
        request.sendRequest();
        // Waiting for the listener makes sure the reply has been received before the cache is
        // looked up.
        got.await();

        assertTrue(AppOkHttp.getInstance().hasCache(request.getUrl()));
        AppOkHttp.getInstance().removeCache(request);
        assertFalse(AppOkHttp.getInstance().hasCache(request.getUrl()));
    }

    @Test
    public void offlineWithNothingCachedIsNoCache() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request can only be answered from the cache, which holds
        // nothing for this URL.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Recorder<Object> got = new Recorder<>();
        // The raw cast lets a Recorder of Object serve as the listener type that createRequest
        // takes.
        GetAppDetailsByPublicIdRequest.createRequest("3", (Recorder) got).sendRequest();

        assertTrue(got.await().error instanceof NoCacheException);
        // No request to the publish-info endpoint with a query may appear in the server's log,
        // which shows the offline path failed before reaching the network.
        for (String request : server.requests()) {
            assertFalse(request, request.contains(ConnectionUrl.PUBLISH_INFO_URL + "?"));
        }
    }

    @Test
    public void cancelledRequestFails() throws Exception {
        // Port 0 picks a free port, and a socket that accepts but never answers keeps the request
        // running until it is cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            Recorder<WallpaperVersion> got = new Recorder<>();
            CheckForUpdateRequest request = new CheckForUpdateRequest(new BaseAppRequest.Builder<WallpaperVersion>()
                    .serverUrl("http://127.0.0.1:" + silent.getLocalPort()).suffixUrl("/wait").listener(got));
            request.sendRequest();
            // accept returns only once the client has connected, so cancel hits a request known to
            // be in flight rather than one not yet sent.
            try (Socket running = silent.accept()) {
                request.cancel();
                assertTrue(got.await().failed);
            }
        }
    }
}
