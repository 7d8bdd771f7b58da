/*
 * Tests the indiapp client through BaseAppRequest subclasses sent to a StandInServer set up as a
 * proxy, with the reply for /echo.json written in setUp. TextRequest passes the body through
 * unparsed, and Listener records the outcome and whether success came on the main looper. Each
 * test builds its request from the shared builder, sends it and waits on the listener. The tests
 * cover the common query parameters and caching of a GET, gzip and Base64 of a long encrypted POST
 * body with its headers, a cache-only miss that never reaches the server, and cancelling a running
 * request.
 */
package com.mobile.indiapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Base64;

import com.mobile.app.net.NoCacheException;
import com.mobile.indiapp.common.security.SecurityGuardWrapper;
import com.mobile.indiapp.common.util.GzipUtil;
import com.peldaren.guide.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.CacheControl;
import okhttp3.Response;
import standin.StandInServer;

/**
 * The indiapp client: requests with the common parameters and headers, gzip and encryption
 * of POST bodies, the cache, cancel by tag.
 */
@RunWith(RobolectricTestRunner.class)
public class IndiappClientTest {

    /**
     * A request of the app's kind: the reply's text is its result.
     */
    public static class TextRequest extends BaseAppRequest<String> {
        public TextRequest(Builder builder) {
            super(builder);
        }

        @Override
        protected String parseResponse(Response response, String body) {
            // The raw body is the result, so tests can compare the server's text exactly.
            return body;
        }
    }

    /**
     * The test reads these fields after await; on success done is set last, so result and
     * onMainThread are already in place when the wait ends.
     */
    static class Listener implements BaseRequestWrapper.ResponseListener<String> {
        String result;
        Exception error;
        boolean done;
        boolean onMainThread;

        @Override
        public void onResponseSuccess(String response, Object tag, boolean fromCache) {
            result = response;
            // Records whether delivery happened on the main looper's thread, which the GET test
            // requires.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onResponseFailure(Exception e, Object tag) {
            error = e;
            done = true;
        }

        Listener await() throws InterruptedException {
            AppHost.waitFor(() -> done);
            return this;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(temp.getRoot()).useAsProxy();
        AppHost.start();
        // The default endpoint /echo.json answers with this body in every test, and it is written
        // before any request is sent.
        File reply = new File(temp.getRoot(), "api.appstore.example/echo.json");
        reply.getParentFile().mkdirs();
        Files.write(reply.toPath(), "{\"code\":200}".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first logged request whose line contains path, or null when none does, which
     * lets a test show that nothing was sent.
     */
    private static String request(StandInServer server, String path) {
        for (String request : server.requests()) {
            if (request.contains(path)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Every request starts from /echo.json on the default server; tests override the suffix or the
     * serverUrl where they need to.
     */
    private static BaseAppRequest.Builder<String> builder(Listener listener) {
        return new BaseAppRequest.Builder<String>().suffixUrl("/echo.json").listener(listener);
    }

    @Test
    public void getCarriesCommonParamsAndIsCached() throws Exception {
        Listener listener = new Listener();
        BaseAppRequest request = builder(listener).params(Collections.singletonMap("page", "2")).build(TextRequest.class);
        request.sendRequest();
        // isRunning is true right after sendRequest and false once the listener has been called.
        assertTrue(request.isRunning());
        assertEquals("{\"code\":200}", listener.await().result);
        assertTrue(listener.onMainThread);
        assertFalse(request.isRunning());
        String url = request(server, "/echo.json?");
        assertTrue(url, url.startsWith("GET http://api.appstore.example/echo.json?"));
        // platformId, versionName and appPackageName are added by the client, next to the
        // request's own page parameter.
        for (String param : new String[]{"platformId=1", "versionName=1.0", "appPackageName=com.peldaren.guide", "page=2"}) {
            assertTrue(url, url.contains(param));
        }

        // The GET reply went into the default wrapper's cache; hasCache looks it up by URL and
        // removeCache drops it by request.
        OkHttpClientWrapper client = OkHttpClientWrapperFactory.getInstance().getDefaultHttpClientWrapper();
        assertTrue(client.hasCache(request.getUrl()));
        client.removeCache(request);
        assertFalse(client.hasCache(request.getUrl()));
    }

    @Test
    public void postZipsAndEncryptsLongBodies() throws Exception {
        // Waits until the security guard can encrypt before sending the POST marked for
        // encryption.
        AppHost.waitFor(() -> SecurityGuardWrapper.getInstance().encryptAtlas("ready") != null);
        StringBuilder body = new StringBuilder();
        // The body is made longer than 1000 characters, the long body that the gzip checks below
        // expect.
        while (body.length() <= 1000) {
            body.append("`logtype=10001`position=home`");
        }
        Listener listener = new Listener();
        builder(listener).method(OkHttpRequest.Method.POST).body(body.toString()).encrypt(true)
                .build(TextRequest.class).sendRequest();
        listener.await();
        StandInServer.Post post = null;
        // Keeps the last logged post whose URL contains /echo.json?.
        for (StandInServer.Post p : server.posts()) {
            post = p.url.contains("/echo.json?") ? p : post;
        }
        assertTrue(post.url, post.url.contains("gzip=2") && post.url.contains("encryptType=ATLAS"));
        assertEquals("gzip", post.headers.get("Accept-encoding").get(0));
        assertTrue(post.headers.containsKey("User-agent"));
        // Decoding Base64 and then unzipping gives back the exact text that was sent.
        byte[] plain = GzipUtil.decompress(Base64.decode(post.body, Base64.NO_WRAP));
        assertEquals(body.toString(), new String(plain, "UTF-8"));
    }

    @Test
    public void cacheOnlyMissIsNoCacheException() throws Exception {
        Listener listener = new Listener();
        // OkHttp answers a FORCE_CACHE miss without touching the network, and the listener must
        // then see NoCacheException.
        BaseAppRequest request = builder(listener).suffixUrl("/never-cached.json").cache(CacheControl.FORCE_CACHE)
                .build(TextRequest.class);
        request.sendRequest();
        assertTrue(listener.await().error instanceof NoCacheException);
        assertEquals(null, request(server, "/never-cached.json"));
    }

    @Test
    public void cancelByTagFailsTheRunningRequest() throws Exception {
        // A socket that accepts but never replies keeps the request running until cancel.
        try (ServerSocket silent = new ServerSocket(0)) {
            Listener listener = new Listener();
            BaseAppRequest request = builder(listener).serverUrl("http://127.0.0.1:" + silent.getLocalPort())
                    .build(TextRequest.class);
            request.sendRequest();
            try (Socket running = silent.accept()) {
                request.cancel();
                // The cancel reaches the listener as an IOException, with no result, and the
                // request no longer counts as running.
                assertTrue(listener.await().error instanceof IOException);
                assertSame(null, listener.result);
                assertFalse(request.isRunning());
            }
        }
    }
}
