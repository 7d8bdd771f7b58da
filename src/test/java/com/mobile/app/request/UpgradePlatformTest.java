package com.mobile.app.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.mobile.app.bean.upgrade.ComponentRet;
import com.mobile.app.bean.upgrade.UpgParam;
import com.mobile.app.bean.upgrade.UpgRet;
import com.mobile.app.net.Recorder;
import com.peldaren.guide.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradePlatformTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(temp.getRoot()).useAsProxy();
        AppHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upgradeCheckPostsTheParamAndParsesTheReply() throws Exception {
        UpgParam param = UpgradePlatformRequest.checkCrashSoUpgrade();
        Recorder<Object> got = new Recorder<>();
        UpgradePlatformRequest request = UpgradePlatformRequest.createRequest(param, got);
        Uri url = Uri.parse(request.getUrl());
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(new byte[16]);
        reply.write(UpgRet.newBuilder().setUpd_rst(1).setUpd_msg("").setUrl_type(0).addElementComp_ret(ComponentRet.newBuilder().setName("libcrash").setVer_code(1).setVer_name("1.5.0.0").setResp_type(1)
                .setUrl("http://dl.appstore.example/libcrash.so").setSize(3).setMd5("abc").build()).build().toByteArray());
        File data = new File(temp.getRoot(), url.getHost() + url.getPath());
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), reply.toByteArray());

        request.sendRequest();
        UpgRet ret = (UpgRet) got.await().data;
        assertEquals("libcrash", ((ComponentRet) ret.getComp_ret().get(0)).getName());
        StandInServer.Post post = server.posts().get(0);
        assertEquals(request.getUrl(), post.url);
        assertArrayEquals(param.toByteArray(), Arrays.copyOfRange(post.body, 16, post.body.length));
        assertTrue(post.body[0] == 0x5F);
    }
}
