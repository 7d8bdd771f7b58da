/*
 * Downloads a 1000-byte file from StandInServer through a single SegmentDownloader whose
 * retryCount is set just below the last try, then checks the state it reaches. download runs on
 * the test's thread, so the server is stopped and the state is read only after download returns.
 */
package com.mobile.app.download.core;

import static org.junit.Assert.assertEquals;

import com.peldaren.guide.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The retry rule of a segment's download.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentDownloaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void segmentFinishedByItsLastTryIsComplete() throws Exception {
        StandInServer server = new StandInServer(temp.getRoot()).useAsProxy();
        AppHost.start();
        File file = new File(temp.getRoot(), "downloads.example/last.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1000]);
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadUrl("http://downloads.example/last.bin");
        task.setTempPath(temp.newFile("last.tmp").getPath());
        // The segment covers the whole file, from offset 0 for 1000 bytes.
        SegmentDownloader downloader = new SegmentDownloader(task, SegmentInfo.create("last", 0, 0, 1000));
        // 23 of the 24 tries failed before
        downloader.retryCount = 23;
        // download returns only when the segment is done, so the server can be stopped right
        // after.
        downloader.download();
        server.stop();

        assertEquals(4, downloader.getState());
    }
}
