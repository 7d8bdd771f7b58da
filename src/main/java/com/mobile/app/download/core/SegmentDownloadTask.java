/*
 * Downloads one task's file over HTTP, either as several byte-range segments fetched in parallel
 * or, when the server sends a chunked body with no length, as one stream written straight to the
 * temp file. startDownload probes the URL with retries and loads saved breakpoints or creates new
 * segments. prepareAndStart then sizes the temp file, starts one SegmentDownloader per segment and
 * blocks in monitorProgress, which saves breakpoints and reports progress once a second. Each
 * downloader calls back onSegmentChanged, where the task reports the combined outcome or splits
 * the largest unfinished range for a downloader that has finished. The volatile stopped and silent
 * flags are shared by all of these threads. prepareAndStart iterates segments, so it relies on an
 * earlier startDownload that returned true.
 */
package com.mobile.app.download.core;

import android.text.TextUtils;

import com.mobile.app.download.DownloadPaths;
import com.mobile.app.download.HttpConnector;
import com.mobile.app.util.FileUtils;
import com.mobile.app.util.Logger;
import com.mobile.app.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class SegmentDownloadTask implements SegmentDownloader.SegmentListener {
    /**
     * Singleton manager that receives every state change, progress update and breakpoint write
     * made by this task.
     */
    DownloaderManager store;
    DownloadTaskInfo taskInfo;
    // 分段信息
    CopyOnWriteArrayList<SegmentInfo> segments;
    /**
     * One downloader per segment, plus one more for each split; copy-on-write so listener
     * callbacks on downloader threads can iterate while a split appends.
     */
    CopyOnWriteArrayList<SegmentDownloader> threads;
    /**
     * Set by stop and by handleSegmentStateChange; read by the retry loop, the stream loop and the
     * monitor loop, so it must stay volatile.
     */
    private volatile boolean stopped;
    /**
     * When true, segment callbacks are ignored and monitorProgress exits, so no further state is
     * reported for this task.
     */
    private volatile boolean silent;
    /**
     * Serializes segment splitting so two downloaders finishing together cannot split the same
     * range from stale lengths.
     */
    private Object lock = new Object();

    public SegmentDownloadTask(DownloadTaskInfo httpinfo) {
        stopped = false;
        silent = false;
        taskInfo = httpinfo;
        store = DownloaderManager.getInstance();
    }

    /**
     * Prefers the total after the slash in Content-Range, e.g. "bytes 0-99/5000" gives 5000. Falls
     * back to Content-Length when that header is absent, has no slash or does not parse (such as a
     * "*" total). Returns -1 when neither yields an int, including values beyond
     * Integer.MAX_VALUE.
     */
    public static int getContentLength(HttpURLConnection con) {
        int contentLength = -1;
        try {
            String range = con.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(range)) {
                int index = range.indexOf("/");
                if (index < 0) {
                    contentLength = -1;
                } else {
                    contentLength = Integer.valueOf(range.substring(index + 1));
                }
            }
        } catch (Exception e) {
            contentLength = -1;
            e.printStackTrace();
        }
        if (contentLength == -1) {
            try {
                contentLength = Integer.valueOf(con.getHeaderField("Content-Length"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentLength;
    }

    /**
     * Writes the whole body to the temp path from its start, without ranges, for servers that gave
     * no length.
     */
    private void saveStream(InputStream input) throws IOException {
        if (!StorageUtils.isExternalStorageMounted()) {
            store.setTaskState(taskInfo, 6, 3);
            return;
        }
        FileUtils.createDirs(taskInfo.getTempPath());
        int state = DownloadPaths.ensureFileExists(taskInfo);
        if (state != 0) {
            store.setTaskState(taskInfo, 6, state);
            return;
        }
        // State 2 is set before any byte is written, matching what startDownload sets on each
        // attempt.
        store.setTaskState(taskInfo, 2, 0);

        // Not opened in append mode, so a retried attempt overwrites the earlier partial file
        // instead of extending it.
        FileOutputStream outputStream = new FileOutputStream(taskInfo.getTempPath());
        byte[] buffer = new byte[1024];
        int total = 0;
        int readNumber = -1;
        long lastTime = System.currentTimeMillis();
        int lastSize = 0;

        try {
            while (!stopped && (readNumber = input.read(buffer)) != -1) {
                total += readNumber;
                outputStream.write(buffer, 0, readNumber);
                long currentTime = System.currentTimeMillis();
                // Speed is sampled only after more than 1000 ms; e.g. 300000 bytes since the last
                // sample gives 300000 / 1024 = 292 KiB.
                if (currentTime - lastTime > 1000) {
                    int speed = (total - lastSize) / 1024;
                    taskInfo.addSpeed(speed);
                    store.updateProgress(taskInfo, total, speed);
                    lastTime = currentTime;
                    lastSize = total;
                }
            }
        } finally {
            outputStream.close();
        }

        if (stopped) {
            store.setTaskState(taskInfo, 3, 0);
            return;
        }
        // An empty body leaves the task state as it was, with no final size recorded.
        if (readNumber != -1 || total <= 0) {
            return;
        }

        // The byte count becomes the file size, since the server gave none.
        taskInfo.setFileSize(total);
        store.updateProgress(taskInfo, total, 0);
        store.setTaskState(taskInfo, 4, 0);
    }

    // 根据文件大小计算下载分段个数 一般按照0.25M的大小来分段
    // 文件太小的不进行分段，文件大于0.25M且小于0.5M分两段
    // 文件大于0.5M则分3段
    public static int getSegmentCount(int fileSize) {
        int segmentCount;
        // Bounds are inclusive: exactly 262144 bytes still gives one segment, and zero or negative
        // sizes give one too, so createSegments never divides by zero.
        if (fileSize <= 262144) {
            segmentCount = 1;
        } else if (fileSize <= 524288) {
            segmentCount = 2;
        } else {
            segmentCount = 3;
        }
        return segmentCount;
    }

    /**
     * Returns the downloader, other than the given one, with the largest getRemaining(); on ties
     * the earlier one in the list wins. Returns null when the list holds no other downloader.
     */
    private SegmentDownloader pickThread(SegmentDownloader thread) {
        SegmentDownloader segRunnable = null;
        for (SegmentDownloader _thread : threads) {
            if (_thread == thread || segRunnable != null && segRunnable.getRemaining() >= _thread.getRemaining()) {
                continue;
            }
            segRunnable = _thread;
        }
        return segRunnable;
    }

    /**
     * Sums bytes written across all segments, including ranges created by splitting; 0 when no
     * segments exist yet.
     */
    private int getDownloadedSize() {
        int downloadSize = 0;
        if (segments != null) {
            for (SegmentInfo seg : segments) {
                downloadSize += seg.getDownloadSize();
            }
        }
        return downloadSize;
    }

    @Override
    public void onSegmentChanged(SegmentDownloader downloader) {
        handleSegmentStateChange(downloader);
    }

    public void stop(boolean stopSilently) {
        // Flags are set before cancelling so loops and callbacks triggered by the cancel already
        // see the stop and, when silent, suppress reporting.
        stopped = true;
        silent = stopSilently;
        if (threads != null) {
            for (SegmentDownloader thread : threads) {
                if (thread != null) {
                    thread.cancel();
                }
            }
        }
    }

    /**
     * Returns true only when segments are ready for prepareAndStart. The probe path runs for
     * chunked tasks or when no size is known yet; otherwise the stored size and breakpoints are
     * reused without contacting the server.
     */
    public boolean startDownload() {
        // 暂停 恢复 重试
        if (taskInfo.isChunkedDownload() || taskInfo.getFileSize() <= 0) {
            int fileSize = 0;
            int state = 0;
            // 302 跳转后的地址，为空时使用任务地址
            String redirectUrl = null;
            int trys;
            // retries to request file
            for (trys = 0; trys <= 24 && !stopped; ++trys) {
                HttpURLConnection connection = null;
                try {
                    store.setTaskState(taskInfo, 2, 0);
                    URL url = new URL(TextUtils.isEmpty(redirectUrl) ? taskInfo.getDownloadUrl() : redirectUrl);
                    connection = HttpConnector.openConnection(url);
                    int responseCode = connection.getResponseCode();
                    if (stopped) {
                        if (!silent) {
                            store.setTaskState(taskInfo, 3, 0);
                        }
                        return false;
                    } else {
                        // 404 and 410 fail at once with codes 11 and 15; they are not retried.
                        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            store.setTaskState(taskInfo, 6, 11);
                            return false;
                        } else if (responseCode == HttpURLConnection.HTTP_GONE) {
                            store.setTaskState(taskInfo, 6, 15);
                            return false;
                        } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            // The Location is requested on the next attempt; continue skips the 5
                            // second pause but still uses up one attempt.
                            redirectUrl = connection.getHeaderField("Location");
                            state = 0;
                            continue;
                        } else if (responseCode != HttpURLConnection.HTTP_OK) {
                            // Any other non-200 code is retried with failure code 0.
                            state = 0;
                        } else {
                            // The connection's final URL, which differs from the task URL when the
                            // connection itself followed a redirect.
                            final String downloadUrl = connection.getURL().toString();
                            String headerInfoString = connection.getHeaderFields().toString();
                            taskInfo.setHeaderInfo(headerInfoString);
                            fileSize = getContentLength(connection);
                            connection.getURL().getAuthority();
                            String transferEncoding = connection.getHeaderField("Transfer-Encoding");
                            String contentEncoding = connection.getHeaderField("Content-Encoding");
                            String contentType = connection.getHeaderField("Content-Type");
                            // Download type 0 must receive an APK or octet-stream Content-Type,
                            // else it fails with code 21.
                            if (taskInfo.getDownloadType() == 0 && !contentType.contains("application/vnd.android.package-archive") && !contentType.contains("application/octet-stream")) {
                                store.setTaskState(taskInfo, 6, 21);
                                return false;
                            }
                            // With no usable length only a chunked body is accepted; it is
                            // gunzipped when Content-Encoding is gzip and saved by saveStream,
                            // which reports the final state itself. False is returned so no
                            // segmented download starts. An IOException from saveStream is caught
                            // below and triggers another attempt.
                            if (fileSize <= 0) {
                                if (TextUtils.isEmpty(transferEncoding) || !transferEncoding.equals("chunked")) {
                                    store.setTaskState(taskInfo, 6, 16);
                                    return false;
                                }
                                InputStream stream;
                                if (TextUtils.isEmpty(contentEncoding) || !contentEncoding.equals("gzip")) {
                                    stream = connection.getInputStream();
                                } else {
                                    stream = new GZIPInputStream(connection.getInputStream());
                                }

                                store.updateSizeAndResumeSupport(taskInfo, 0, false, true);
                                saveStream(stream);
                                stream.close();
                                return false;
                            }
                            taskInfo.setOriginDownloadUrl(taskInfo.getDownloadUrl());
                            if (!downloadUrl.equals(taskInfo.getDownloadUrl())) {
                                store.updateDownloadUrl(taskInfo, downloadUrl);
                            }
                            String acceptRange = connection.getHeaderField("Accept-Ranges");
                            // A missing Accept-Ranges header counts as resumable; only an explicit
                            // "none" disables it, which later forces a single segment.
                            boolean supportResume = TextUtils.isEmpty(acceptRange) || !acceptRange.equals("none");
                            store.updateSizeAndResumeSupport(taskInfo, fileSize, supportResume, false);
                            // Type 0 tasks may get a new save location; when it changes, the temp
                            // path is rebuilt from it and both paths are persisted.
                            if (taskInfo.getDownloadType() == 0) {
                                String oldPath = taskInfo.getSavePath();
                                taskInfo = DownloadPaths.assignStoragePath(taskInfo);
                                String newPath = taskInfo.getSavePath();
                                if (!TextUtils.isEmpty(newPath) && !newPath.equals(oldPath)) {
                                    taskInfo.setTempPath(DownloadPaths.getTempFilePath(taskInfo.getSavePath()));
                                    store.updatePaths(taskInfo, newPath, taskInfo.getTempPath());
                                }
                            }

                            // 这里的原因是为了区分暂停和第一次的情况
                            segments = (CopyOnWriteArrayList<SegmentInfo>) store.getBreakpoints(taskInfo.getUniqueId());
                            // No saved breakpoints means a first run, so fresh segments are built
                            // from the size just stored.
                            if (segments == null) {
                                createSegments();
                            }
                            return true;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    store.setTaskState(taskInfo, 6, 10);
                    return false;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    state = 5;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    state = 5;
                } catch (SocketException e) {
                    e.printStackTrace();
                    // Exception messages are compared exactly: this ETIMEDOUT text fails at once
                    // with code 1, the ECONNRESET text is retried with 17, and any other socket
                    // error with 18.
                    if ("recvfrom decodefailed: ETIMEDOUT (Connection timed out)".equals(e.getMessage())) {
                        store.setTaskState(taskInfo, 6, 1);
                        return false;
                    }
                    state = "recvfrom decodefailed: ECONNRESET (Connection reset by peer)".equals(e.getMessage()) ? 17 : 18;
                } catch (UnknownHostException e) {
                    // An unresolvable host fails at once with code 1.
                    e.printStackTrace();
                    store.setTaskState(taskInfo, 6, 1);
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    state = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    state = 0;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // No pause once stopped, so the loop ends promptly; an interrupt only cuts the
                // pause short.
                if (!stopped) {
                    try {
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // trys reaches 25 only after all attempts fail, so the last failure state is reported.
            // A stop instead reports state 3 with code 1, unless it was silent.
            if (trys >= 24 && !stopped) {
                store.setTaskState(taskInfo, 6, state);
            }
            if (stopped && !silent) {
                store.setTaskState(taskInfo, 3, 1);
            }
            return false;
        } else {
            // 支持续传，并且已经创建过临时文件，直接开启下载任务
            if (!FileUtils.isFileExists(taskInfo.getTempPath())) {
                // who delete the temp for all session ? reset download progress
                store.removeBreakpoints(taskInfo.getUniqueId());
                // The temp file is gone, so saved progress is discarded and segments are rebuilt
                // from offset zero using the stored size.
                createSegments();
                return true;
            } else {
                // 获取线程信息数据，如果信息不存在活线程信息为空，则重新按照新建处理
                segments = (CopyOnWriteArrayList<SegmentInfo>) store.getBreakpoints(taskInfo.getUniqueId());
                // Breakpoints are missing despite a temp file, so segments are rebuilt from
                // scratch.
                if (segments == null) {
                    createSegments();
                }
                return true;
            }
        }
    }

    /**
     * True for an empty list. threads must already exist; prepareAndStart creates it before any
     * callback can arrive.
     */
    public boolean isAllInState(int state) {
        for (SegmentDownloader thread : threads) {
            if (thread.getState() != state) {
                return false;
            }
        }

        return true;
    }

    /**
     * Splits the stored size into equal ranges, rounding the range length up so the last range
     * absorbs the shortfall. Example: 300001 bytes in two segments gives length 150001, so segment
     * 0 is 0..150000 (150001 bytes) and segment 1 is 150001..300000 (150000 bytes). A size of 0
     * yields one segment of size 0.
     */
    public void createSegments() {
        int total = taskInfo.getFileSize();
        boolean isSupportResume = taskInfo.isResumeSupported();

        int devidedSize = 0;
        // Without resume support, or for silent downloads, a single segment is used whatever the
        // size.
        int segmentCount = isSupportResume ? getSegmentCount(total) : 1;
        if (taskInfo.isSilenceDownload()) {
            segmentCount = 1;
        }
        if (total % segmentCount == 0) {
            devidedSize = total / segmentCount;
        } else {
            devidedSize = total / segmentCount + 1;
        }
        CopyOnWriteArrayList<SegmentInfo> _segments = new CopyOnWriteArrayList<>();
        SegmentInfo seg;
        for (int i = 0; i < segmentCount; i++) {
            int offset = i * devidedSize;
            int end = (i + 1) * devidedSize - 1;
            if (i == (segmentCount - 1)) {
                end = total - 1;
            }
            int segSize = end - offset + 1;
            seg = SegmentInfo.create(taskInfo.getUniqueId(), i, offset, segSize);
            _segments.add(seg);
            Logger.logInfo("Downloader", taskInfo.getFileName() + "创建分段数据:" + taskInfo.getUniqueId() + "#" + i + "#" + offset + "#" + segSize);
        }
        segments = _segments;
        // New segments are persisted as breakpoints under the task id so a later startDownload can
        // resume from them.
        store.putBreakpoints(taskInfo.getUniqueId(), _segments);
    }

    /**
     * Runs on the calling downloader's thread. When every downloader shares one state, that state
     * is reported for the task. Otherwise, if none is still running, the task reports state 3 or
     * the first error. Otherwise, a downloader that reached state 4 takes half of the largest
     * remaining range.
     */
    public void handleSegmentStateChange(SegmentDownloader thread) {
        int state = thread.getState();
        if (silent) {
            return;
        }

        if (isAllInState(state)) {
            // Once all downloaders agree on state 6, 4 or 3, the stop flag ends the monitor loop
            // and blocks new splits from starting.
            if (state == 6
                    || state == 4
                    || state == 3) {
                // 如果这个子线程结束了，其他的线程也应该默认需要结束
                stopped = true;
            }
            Logger.logInfo("Downloader", taskInfo.getFileName() + "# segRunnableStateChange 所有线程的状态:" + state);
            if (state == 4) {
                int downloadSize = getDownloadedSize();
                int progress = taskInfo.getDownloadSize();
                if (downloadSize != progress) {
                    // Final speed sample from the bytes not yet counted; e.g. 3000000 summed
                    // against 2488000 recorded gives 500 KiB.
                    int progressSpeed = (downloadSize - progress) / 1024;
                    taskInfo.addSpeed(progressSpeed);
                }
            }
            // 更新下载进度并保存断点
            store.saveBreakpointList(segments);
            store.updateProgress(taskInfo, getDownloadedSize(), 0);
            // Error code is reported only with state 6, and is taken from the first failed
            // downloader in list order.
            store.setTaskState(taskInfo, state, state == 6 ? getFirstErrorCode() : 0);
        } else if (isAllDone()) {
            stopped = true;

            int firstErrorCode = getFirstErrorCode();
            if (firstErrorCode == 0) {
                store.setTaskState(taskInfo, 3, 0);
                Logger.logInfo("Downloader", taskInfo.getFileName() + "# 所有线程已经跑完，没有发生错误，正常取消");
            } else {
                store.setTaskState(taskInfo, 6, firstErrorCode);
                Logger.logInfo("Downloader", taskInfo.getFileName() + "# 所有线程已经跑完，其中某条线程错误码:" + firstErrorCode);
            }
        } else {
            Logger.logInfo("Downloader", taskInfo.getFileName() + "# 还有线程没有跑完");
            // Only a downloader that finished its range triggers a split; other mixed-state
            // changes are only logged.
            if (state == 4) {
                synchronized (lock) {
                    // 正常下载情况下，有一条线程下载速度会比较慢，会出现给其他线程下载完成了，其中一条线程还在下载，
                    // 有效地方案那个就是把线程中没有下载完成的，后面的内容分割开一部分，给其他已经下载完成的线程。
                    thread = pickThread(thread);
                    int roomSize = thread.getSegmentLength();
                    int segmentLength = roomSize - thread.getBytesRead();
                    // Ranges with 262144 bytes or less left are not split and finish on their
                    // current downloader.
                    if (segmentLength <= 262144) {
                        return;
                    }
                    // Example: length 1000000 with 200000 read leaves 800000, so 400000 moves to a
                    // new segment. With segSize 1000000 the old segment keeps 600000, both in the
                    // breakpoint store and as its downloader's length, and the new segment starts
                    // at the old offset plus 600000.
                    int newSegmentSize = segmentLength / 2;
                    // a. 设置原本的下载分段
                    SegmentInfo oldSegment = thread.getSegment();
                    int oldSegmentSize = oldSegment.getSegSize();
                    int newSize = oldSegmentSize - newSegmentSize;
                    store.updateBreakpoint(taskInfo.getUniqueId(), oldSegment, newSize);
                    thread.setSegmentLength(roomSize - newSegmentSize);
                    Logger.logError("Downloader", taskInfo.getFileName() + " 设置旧线程的下载大小" + "seg id:" + oldSegment.getSegId() + " offset:" + oldSegment.getOffset() + " newSegSize:" + newSize + " oldSegSize:" + oldSegmentSize);

                    // b. 插入新的下载分段信息
                    int offset = oldSegment.getOffset() + newSize;
                    // threads.size() serves as the new segment id; it grows by one with each
                    // split, so ids are not reused within this task.
                    SegmentInfo seg = SegmentInfo.create(taskInfo.getUniqueId(), threads.size(),
                            offset, oldSegmentSize - newSize);
                    store.saveBreakpoint(seg);
                    segments.add(seg);
                    Logger.logError("Downloader", taskInfo.getFileName() + " 重新建立的分段线程" + "seg id:" + seg.getSegId() + " offset:" + seg.getOffset() + " newSegSize:" + seg.getSegSize());

                    // c. 启动新的线程
                    SegmentDownloader runnable = new SegmentDownloader(taskInfo, seg);
                    runnable.setListener(this);
                    threads.add(runnable);
                    // The new downloader is listed even when stopped so the all-state checks
                    // include it, but it starts only while the task runs.
                    if (!stopped) {
                        runnable.start();
                        Logger.logError("Downloader", "启动新建立的分段线程!!!");
                    }
                }
            }
        }
    }

    /**
     * Runs after startDownload returned true and blocks the calling thread inside monitorProgress
     * until the task stops.
     */
    public void prepareAndStart() {
        if (!StorageUtils.isExternalStorageMounted()) {
            store.setTaskState(taskInfo, 6, 3);
            return;
        }
        int state = DownloadPaths.ensureFileExists(taskInfo);
        if (state != 0) {
            store.setTaskState(taskInfo, 6, state);
            return;
        }

        File aFile = new File(taskInfo.getTempPath());
        // Preallocates the temp file to the full size so each downloader can write at its own
        // offset; the size is left unchanged when it already matches on resume.
        if (aFile.length() != taskInfo.getFileSize()) {
            try {
                RandomAccessFile randomAccessFile = new RandomAccessFile(aFile, "rw");
                try {
                    randomAccessFile.setLength(taskInfo.getFileSize());
                } finally {
                    randomAccessFile.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                store.setTaskState(taskInfo, 6, 6);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                String msg = e.getMessage();
                if (msg != null && (msg.contains("ENOSPC") || msg.contains("No space"))) {
                    store.setTaskState(taskInfo, 6, 4);
                    return;
                }
                store.setTaskState(taskInfo, 6, 8);
                return;
            }
        }


        // Reused if present, so downloaders from an earlier call stay in the list.
        if (threads == null) {
            threads = new CopyOnWriteArrayList<>();
        }
        for (SegmentInfo seg : segments) {
            SegmentDownloader thread = new SegmentDownloader(taskInfo, seg);
            thread.setListener(this);
            threads.add(thread);
            // Finished segments still get a listed downloader so the all-state and all-done checks
            // count them, but they are not started.
            if (!thread.isComplete()) {
                thread.start();
            }
        }

        // When every downloader already reports state 4, the task reports 4 at once and no
        // monitoring starts.
        if (isAllInState(4)) {
            Logger.logError("Downloader", "下载100%，又重新开始???????????????");
            store.setTaskState(taskInfo, 4, 0);
        } else {
            store.setTaskState(taskInfo, 2, 0);
            monitorProgress();
        }
    }

    /**
     * Loops about once per second until stopped or silent; each pass saves breakpoints and reports
     * progress only when the summed bytes differ from the task's recorded size.
     */
    public void monitorProgress() {
        while (true) {
            if (stopped || silent) {
                return;
            }

            try {
                if (stopped) {
                    Logger.logInfo("Downloader", taskInfo.getFileName() + "# startListener()  ============  停止监听");
                } else if (!FileUtils.isFileExists(taskInfo.getTempPath())) {
                    stop(false);
                    store.setTaskState(taskInfo, 6, 6);
                } else {
                    store.saveBreakpointList(segments);
                    int segmentSize = getDownloadedSize();
                    int progress = taskInfo.getDownloadSize();
                    if (segmentSize != progress) {
                        int progressSpeed = (segmentSize - progress) / 1024;
                        taskInfo.addSpeed(progressSpeed);
                        store.updateProgress(taskInfo, segmentSize, progressSpeed);
                    }

                    TimeUnit.MILLISECONDS.sleep(1000);
                    continue;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                continue;
            }
            return;
        }
    }

    /**
     * True when every downloader is either done or complete and none is done while still
     * downloading; an empty list gives true. Returns at the first downloader that fails this test.
     */
    public boolean isAllDone() {
        boolean isAllDone = true;
        boolean isDone = false;
        boolean isComplete = false;
        boolean isDoneMutex = false;
        for (SegmentDownloader thread : threads) {
            isDone = thread.isDone();
            isComplete = thread.isComplete();
            isDoneMutex = thread.isDone() && thread.isDownloading();

            boolean isSegDone = isDone || isComplete;
            boolean result = !isSegDone || isDoneMutex;
            Logger.logError(
                    "Downloader", taskInfo.getFileName() + "#" + thread.getSegment().getSegId() + "#isDone:" + isDone
                            + " isValidate:" + isComplete + " isDoneAndDownloading:" + isDoneMutex + " result:" + result);
            if (!isSegDone || isDoneMutex) {
                return false;
            }
        }
        return isAllDone;
    }

    /**
     * Returns the error of the first downloader in list order that is done with state 6, or 0 when
     * none is.
     */
    public int getFirstErrorCode() {
        int errorCode = 0;
        boolean isDone = false;
        for (SegmentDownloader thread : threads) {
            isDone = thread.isDone();
            if (isDone && thread.getState() == 6) {
                errorCode = thread.getErrorCode();
                return errorCode;
            }
        }
        return errorCode;
    }
}
