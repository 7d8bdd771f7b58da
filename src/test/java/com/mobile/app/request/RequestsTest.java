/*
 * Runs each app request end to end. A test writes the reply body, and where needed its status, as
 * files under the temporary folder that the StandInServer answers from. It then sends the request
 * that createRequest builds and waits on a Recorder for the listener's callback. Finally it checks
 * the parsed result together with the URL or body the server logged. The tests cover the version
 * check and its query parameters, a serverUrl used with no suffix, resource details, the two log
 * uploads in their gzip, Base64 and postMd5 form, and failures from an error status or an empty
 * data object.
 */
package com.mobile.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.mobile.app.bean.ResourceDetail;
import com.mobile.app.bean.WallpaperVersion;
import com.mobile.app.net.BaseAppRequest;
import com.mobile.app.net.Recorder;
import com.mobile.app.util.GzipUtil;
import com.mobile.indiapp.common.util.EncryptUtil;
import com.peldaren.guide.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Each request from its createRequest through sendRequest to its listener, against the
 * stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(temp.getRoot()).useAsProxy();
        context = AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes content as the reply for path on the host the requests use; the parent folders are
     * made first because Files.write does not create them.
     */
    private void data(String path, String content) throws IOException {
        File file = new File(temp.getRoot(), "api.appstore.example" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
    }

    @Test
    public void checkForUpdateGivesTheVersion() throws Exception {
        data("/package.getVersion", "{\"code\":200,\"data\":{\"version\":7,\"config\":\"plugin\"}}");
        Recorder<WallpaperVersion> got = new Recorder<>();
        CheckForUpdateRequest.createRequest(context, got).sendRequest();

        assertEquals(7, got.await().data.version);
        assertEquals("plugin", got.data.config);
        // A logged request reads as the method, a space and the full URL, which the startsWith
        // check depends on.
        String url = server.requests().get(0);
        assertTrue(url, url.startsWith("GET http://api.appstore.example/package.getVersion?"));
        assertTrue(url, url.contains("packageName=" + context.getPackageName()) && url.contains("platformId=1"));
    }

    @Test
    public void aServerUrlWithNoSuffixIsTheWholeEndpoint() throws Exception {
        data("/package.getVersion", "{\"data\":{\"version\":3}}");
        Recorder<WallpaperVersion> got = new Recorder<>();
        // With no suffixUrl the serverUrl alone is the endpoint, so the same reply file answers it
        // as in the test before.
        new CheckForUpdateRequest(new BaseAppRequest.Builder<WallpaperVersion>()
                .serverUrl("http://api.appstore.example/package.getVersion").listener(got)).sendRequest();

        assertEquals(3, got.await().data.version);
    }

    @Test
    public void appDetailsCarryTheirResourceType() throws Exception {
        // The reply carries no resource type, so the 5 expected below must be set by the request
        // or its parsing, not read from the server.
        data("/share@pId=42", "{\"data\":{\"data\":{\"package_name\":\"com.example.clip\","
                + "\"download_address\":\"http://cdn.example/clip.wmv?x=1\"}}}");
        Recorder<ResourceDetail> got = new Recorder<>();
        GetAppDetailsByPublicIdRequest.createRequest("42", got).sendRequest();

        assertEquals("com.example.clip", got.await().data.getPackageName());
        assertEquals(5, got.data.getResType());
    }

    @Test
    public void logUploadsArePostedAndAnswerTheirCode() throws Exception {
        data("/stat/visit", "{\"code\":200}");
        data("/stat/download", "{\"code\":201}");
        StringBuilder logs = new StringBuilder();
        // The loop stops only once the text is over 1000 characters, giving a long body that the
        // checks below expect gzipped and Base64-encoded.
        while (logs.length() <= 1000) {
            logs.append("visit`page=home`");
        }
        // buildContentUploadLog wraps the logs in a JSON object with a header, which is what the
        // decoded body is compared against.
        String content = UploadAccessLogsRequest.buildContentUploadLog(context, logs.toString());
        Recorder<Integer> access = new Recorder<>();
        UploadAccessLogsRequest.createRequest(context, content, access).sendRequest();
        assertEquals(200, (int) access.await().data);
        Recorder<Integer> download = new Recorder<>();
        UploadDownloadLogsRequest.createRequest(context, "task=1`size=20", download).sendRequest();
        assertEquals(201, (int) download.await().data);

        // Posts to other paths are left out, and the order kept is the order of sending, so the
        // visit upload comes first.
        List<StandInServer.Post> posts = new ArrayList<>();
        for (StandInServer.Post post : server.posts()) {
            if (post.url.startsWith("http://api.appstore.example/stat/")) {
                posts.add(post);
            }
        }
        assertEquals(2, posts.size());
        StandInServer.Post visit = posts.get(0);
        // Undoing Base64 without line breaks and then gzip gives back the JSON text that
        // buildContentUploadLog made.
        String sent = new String(GzipUtil.decompress(Base64.decode(visit.body, Base64.NO_WRAP)), "UTF-8");
        assertEquals(logs.toString(), new JSONObject(sent).getString("logs"));
        assertEquals("1", new JSONObject(sent).getJSONObject("header").getString("platformId"));
        assertTrue(visit.url, visit.url.startsWith("http://api.appstore.example/stat/visit?"));
        // postMd5 must equal EncryptUtil.digest of the body bytes as they were sent.
        assertTrue(visit.url, visit.url.contains("gzip=2") && visit.url.contains("encryptType=ATLAS")
                && visit.url.contains("postMd5=" + EncryptUtil.digest(visit.body)));
        assertTrue(posts.get(1).url, posts.get(1).url.startsWith("http://api.appstore.example/stat/download?"));
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        // A .status file beside a reply sets the HTTP status the server answers with, here 503
        // together with an error body.
        data("/share@pId=1", "{\"error\":\"busy\"}");
        data("/share@pId=1.status", "503");
        data("/share@pId=2", "{\"code\":200,\"data\":{}}");
        Recorder<ResourceDetail> refused = new Recorder<>();
        // Both requests are sent before either one is awaited, so they are in flight at the same
        // time.
        GetAppDetailsByPublicIdRequest.createRequest("1", refused).sendRequest();
        Recorder<ResourceDetail> empty = new Recorder<>();
        GetAppDetailsByPublicIdRequest.createRequest("2", empty).sendRequest();

        assertTrue(refused.await().failed);
        // The failure's message names the status code, so the listener can tell why the request
        // failed.
        assertTrue(refused.error.getMessage(), refused.error.getMessage().contains("code=503"));
        // A 200 code with an empty data object still reaches the listener as a failure.
        assertTrue(empty.await().failed);
    }
}
