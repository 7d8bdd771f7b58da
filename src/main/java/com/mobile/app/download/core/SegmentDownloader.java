/*
 * Downloads one byte range of a file into a shared temporary file over HTTP, resuming with Range
 * requests and retrying failed attempts. At construction it reads the segment's offset, size and
 * downloaded count, and start() submits a FutureTask that runs download() on the shared thread
 * pool. Each written chunk goes through addReadBytes, which advances both the local count and the
 * segment's stored progress and moves to state 4 once the range is covered. Every state change
 * goes through setState, which mirrors the state into the segment and notifies the listener.
 * cancel() sets a flag that the read loop, the retry loop and the task's done() all check.
 */
package com.mobile.app.download.core;

import android.text.TextUtils;

import com.mobile.app.download.HttpConnector;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.app.stats.DownloadReport;
import com.mobile.app.util.Logger;
import com.mobile.app.util.ThreadPools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import org.apache.http.conn.ConnectTimeoutException;

public class SegmentDownloader {

	// 状态: 2 下载中, 3 暂停, 4 校验, 6 错误
	private volatile int state = 0;
	/**
	 * Error code paired with state 6. It is written only through setState, so any change made with
	 * the one-argument setState resets it to 0.
	 */
	int errorCode = 0;

	/**
	 * Called from setState on every state change, on whichever thread made it, often the pool
	 * thread running download().
	 */
	public interface SegmentListener {
		void onSegmentChanged(SegmentDownloader segmentDownloader);
	}

	/**
	 * Set before the future is cancelled, so the download loop, which polls this flag rather than
	 * the interrupt status, stops at its next check.
	 */
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * started marks that the pool actually ran the callable; done() uses it to tell a cancel while
	 * queued from one mid-download.
	 */
	private final AtomicBoolean started = new AtomicBoolean();
	private final AtomicBoolean finished = new AtomicBoolean();
	/**
	 * Created once per instance, and a FutureTask runs at most once, so a downloader cannot be
	 * restarted.
	 */
	private FutureTask<Void> task = null;

	private SegmentInfo segment;
	private DownloadTaskInfo taskInfo;

	private SegmentListener listener;
	/**
	 * Bytes of this range written to the file by this instance; only written buffer contents are
	 * counted, so a retry's Range header resumes exactly after them.
	 */
	private int bytesRead;
	/**
	 * Bytes still missing when this instance was built; stays 0 when the segment was already
	 * complete.
	 */
	private volatile int segmentLength;
	private int haveReadSize;
	/**
	 * Absolute file positions: startOffset skips what was already downloaded, and endOffset is
	 * inclusive, matching the HTTP Range format.
	 */
	private int startOffset;
	private int endOffset;
	private ConnectionHolder connectionPool = ConnectionHolder.getInstance();
	/**
	 * Attempts used by download(); capped at 24 and never reset.
	 */
	int retryCount = 0;

	/**
	 * 构造方法
	 */
	public SegmentDownloader(DownloadTaskInfo task, SegmentInfo segment) {
		this.taskInfo = task;
		this.segment = segment;
		// Example: offset 1000, segSize 500, downloadSize 100 give startOffset 1100, endOffset
		// 1499 and segmentLength 400. A fully downloaded segment is marked state 4 instead; no
		// listener is set yet, so no callback fires.
		int offset = segment.getDownloadSize();
		startOffset = offset + segment.getOffset();
		endOffset = segment.getOffset() + segment.getSegSize() - 1;

		if (offset < segment.getSegSize())
			this.segmentLength = (endOffset - startOffset + 1);
		else if (offset >= segment.getSegSize())
			setState(4);
		// The field is then reloaded from the segment's own state, which decides the starting
		// value.
		state = segment.getState();

		this.task = new FutureTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {

				started.set(true);
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				download();

				return null;
			}
		}) {

			// Runs whenever the future completes, including after cancel(); a task cancelled while
			// queued and one stopped mid-run both end in state 3, while a normal finish keeps the
			// state download() set.
			@Override
			protected void done() {

				finished.set(true);
				Logger.logInfo("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId() + " 线程跑完了");
				if (!started.get()) {
					setState(3);
					Logger.logInfo("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId() + " 未开始就取消");
				} else if (isCancelled()) {
					setState(3);
					Logger.logInfo("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId() + " 中途下载取消");
				} else {
					Logger.logInfo("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId() + " 正常跑完了？？？");
				}
			}
		};

	}

	public SegmentInfo getSegment() {
		return segment;
	}

	/**
	 * 维护一个segment的下载进度
	 */
	public void addReadBytes(int paramAdd) {

		// Example: segSize 500, downloadSize 100, segmentLength 400; a 450-byte chunk makes
		// bytesRead 450, which reaches 400, so downloadSize 550 is clamped to 500 and the state
		// becomes 4.
		bytesRead = paramAdd + bytesRead;
		paramAdd = paramAdd + segment.getDownloadSize();
		segment.setDownloadSize(paramAdd);
		if (bytesRead >= segmentLength) {
			if (segment.getDownloadSize() > segment.getSegSize()) {
				segment.setDownloadSize(segment.getSegSize());

			}
			Logger.logInfo("Downloader", taskInfo.getFileName() + "segid:" + segment.getSegId() + "#STATE_VALIDATE");

			setState(4);
		}
	}

	/**
	 * Both overloads end here, so the segment always holds the same state as this object and the
	 * listener hears every change, even a repeat of the current state.
	 */
	public void setState(int toState, int errorCode) {
		this.state = toState;
		this.errorCode = errorCode;
		segment.setState(toState);
		if (listener != null)
			listener.onSegmentChanged(this);
	}

	public void setListener(SegmentListener l) {
		this.listener = l;
	}

	/**
	 * 标记为已取消并取消下载线程
	 */
	boolean cancelTask(boolean mayInterruptIfRunning) {
		// Flag first, then cancel; with true the running thread is interrupted, which ends the
		// 5-second wait so the loop sees the flag.
		cancelled.set(true);
		return task.cancel(mayInterruptIfRunning);
	}

	/**
	 * 获取已读取的字节数
	 * 
	 * @return
	 */
	public int getBytesRead() {
		return bytesRead;
	}

	public void setState(final int toState) {
		setState(toState, 0);
	}

	/**
	 * 获取临时文件路径
	 * 
	 * @return
	 */
	public String getFilePath() {
		return taskInfo.getTempPath();
	}

	public void setSegmentLength(int length) {
		this.segmentLength = length;
	}

	public void start() {
		ThreadPools.threadPool.submit(task);
	}

	public int getState() {
		return state;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isComplete() {
		return state == 4;
	}

	public boolean isDownloading() {
		return state == 2;
	}

	/**
	 * 是否已经取消
	 * 
	 * @return boolean
	 */
	public final boolean isCancelled() {
		return cancelled.get();
	}

	public boolean isDone() {
		return finished.get();
	}
	
	public void cancel() {
		// cancel returns false when the future has already completed; a downloader still in state
		// 2 is then moved to paused directly.
		boolean stop = cancelTask(true);
		Logger.logInfo("Downloader", taskInfo.getFileName() + "segid:" + segment.getSegId() + " stop:" + stop);
		if (!stop && state == 2)
			setState(3);
	}

	public int getSegmentLength() {
		return segmentLength;
	}

	public int getRemaining() {
		// Goes negative if the last chunk pushed bytesRead past segmentLength.
		return segmentLength - bytesRead;
	}

	/**
	 * 开始下载
	 */
	public void download() {
		// Each loop pass is one attempt; only the breaking error cases, cancellation or a covered
		// range leave early, and every other outcome waits 5 seconds and tries again.
		int errorCode = 0;
		while (retryCount < 24 && !isCancelled()) {
			retryCount++;
			errorCode = 0;
			HttpURLConnection connection = null;
			RandomAccessFile mOutputStream = null;
			InputStream mInputStream = null;
			try {
				URL url = new URL(taskInfo.getDownloadUrl());
				connection = HttpConnector.openConnection(url);
				// Example: startOffset 1100, bytesRead 300, endOffset 1499 give the header
				// bytes=1400-1499.
				int startLead = startOffset + bytesRead;
				String range = "bytes=" + startLead + "-" + endOffset;

				connection.setRequestProperty("Range", range);
				int responseCode = connection.getResponseCode();

				Logger.logError("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId()
						+ " responseCode:" + responseCode
						+ " startOffset:" + startOffset + " - " + endOffset);
				
				String headers = connection.getHeaderFields().toString();
				String finalUrl = connection.getURL().toString();
				
				// 416, 404 and 410 end the download at once with codes 12, 11 and 15; 416 is also
				// reported with the offsets used.
				if (responseCode == 416) {
					errorCode = 12;
					setState(6, 12);
					DownloadReport.reportRangeError(taskInfo, segment, headers, startOffset, endOffset, haveReadSize, bytesRead, startLead, finalUrl);
					break;
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					// servers return 404 if the file is not available anymore for the
					// specified URL
					errorCode = 11;
					setState(6, 11);
					break;
				} else if (responseCode == HttpURLConnection.HTTP_GONE) {
					errorCode = 15;
					setState(6, 15);
					break;
				} else {
					
					// continue still runs the finally block but skips the 5-second wait, so the
					// next attempt starts at once and uses one of the 24 tries.
					if (taskInfo.isResumeSupported() && responseCode == HttpURLConnection.HTTP_OK) {
						/**
						 * 以前断点下载的任务，支持断点下载的要对返回的响应码进行处理，如果支持断点下载
						 * 的任务返回200，则线程重新下载的时候需要重新请求，不能用断点下载的方式。
						 */
						Logger.logError("Downloader", taskInfo.getFileName() + " segid:" + segment.getSegId()
								+ " responseCode:" + responseCode
								+ "支持断点分段任务返回码是200,需要重新请求");
						errorCode = 19;
						continue;
					}
					if (responseCode == HttpURLConnection.HTTP_PARTIAL
							|| responseCode == HttpURLConnection.HTTP_OK) {
						if (isCancelled()) {
							break;
						}
						setState(2);
						Logger.logInfo("Downloader", taskInfo.getFileName() + "#" + segment.getSegId() + "#"+ taskInfo.getDownloadUrl()
									+ "# Start downloading!!!!!!!!!!!!!!!!!!!!!!!!!!");
						String contentType = connection.getHeaderField("Content-Encoding");
						if (!TextUtils.isEmpty(contentType) && contentType.equals("gzip")) {
							mInputStream = new GZIPInputStream(connection.getInputStream());

						} else {
							mInputStream = connection.getInputStream();
						}
						long startTime = 0;
						long endTime = 0;
						connectionPool.get();
						int bufferSize = 0;
						int readPosition = 0;
						
						//根据不同的网络类型设置不同的buffersize
						String networkType = DeviceIdManager.getInstance().getNetworkType();
						// 32 KiB for 4G, wifi and any other type, 16 KiB for 3G, 8 KiB for 2G; it
						// sets both the read and the write size.
						if (networkType.equals("4G") || networkType.equals("wifi")) {
							bufferSize = 32768;
						} else if (networkType.equals("3G")) {
							bufferSize = 16384;
						} else if (networkType.equals("2G")){
							bufferSize = 8192;
						} else {
							bufferSize = 32768;
						}
						// rwd makes each write reach the storage device before returning, and
						// seeking to startLead places bytes at their absolute position in the
						// shared temp file.
						mOutputStream = new RandomAccessFile(taskInfo.getTempPath(), "rwd");
						
						mOutputStream.seek(startLead);
						byte[] buffer = new byte[bufferSize];
						int offset = 0;
						// Bytes are written only when the buffer fills or the stream ends, and
						// counted after each write. Example: buffer 8192, 20000 remaining: two
						// full writes, then end of stream flushes 3616 and bytesRead reaches
						// 20000.
						do {
							if (readPosition == bufferSize)
								readPosition= 0;

							startTime = System.currentTimeMillis();
							
							offset = mInputStream.read(buffer, readPosition, bufferSize - readPosition);
							if (offset != -1) {
								readPosition += offset;

								// 缓冲区满了才写入文件
								if (readPosition == bufferSize) {
									startTime = System.currentTimeMillis();	
									mOutputStream.write(buffer, 0, readPosition);
									endTime = System.currentTimeMillis();
									
									addReadBytes(readPosition);
									startLead = startLead + bufferSize ;
								}
								
							} else if (readPosition > 0) {
								startTime = System.currentTimeMillis();
								mOutputStream.write(buffer, 0, readPosition);
								endTime = System.currentTimeMillis();
								
								addReadBytes(readPosition);
								startLead = startLead + readPosition;
								
							}
							
							endTime = System.currentTimeMillis();
						} while (!(offset == -1 || isCancelled() || bytesRead >= segmentLength));

						if (isCancelled()) {
							Logger.logInfo("Downloader", taskInfo.getFileName() + "#" + segment.getSegId()
										+ "# cancel!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! haveReadSize:" + haveReadSize
										+ " offset:" + offset
										+ " bufferPosition:" + readPosition);
						} else {
							Logger.logInfo("Downloader", taskInfo.getFileName() + "#" + segment.getSegId()
										+ "# normal!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! haveReadSize:" + haveReadSize
										+ " offset:" + offset
										+ " bufferPosition:" + readPosition);
						}
						// A body that ends before the segment does is fetched again after the
						// wait, from where it stopped.
						if (isCancelled() || bytesRead >= segmentLength) {
							break;
						}
					}
					// 其他响应码: 等待后重试
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A bad URL cannot succeed on retry, so it ends the download with code 10.
				errorCode = 10;
				setState(6, 10);
				break;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				errorCode = 5;
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				errorCode = 5;
			} catch (SocketException e) {
				e.printStackTrace();
				// Socket errors are told apart only by exact message text: this timeout stops with
				// code 1, a reset retries with 17, anything else retries with 18.
				String error1 = "recvfrom decodefailed: ETIMEDOUT (Connection timed out)";
				String error2 = "recvfrom decodefailed: ECONNRESET (Connection reset by peer)";
				if (error1.equals(e.getMessage())) {
					errorCode = 1;
					setState(6, 1);
					break;
				} else if (error2.equals(e.getMessage())) {
					errorCode = 17;
				} else {
					errorCode = 18;
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				errorCode = 1;
				setState(6, 1);
				break;
			} catch (FileNotFoundException e) {
				// Also raised when the temp file cannot be opened; ends with code 6.
				errorCode = 6;
				setState(6, 6);
				break;
			} catch (ProtocolException e) {
				// Protocol and other I/O errors leave errorCode at 0 and retry.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after every attempt, including after break and continue.
				try {
					if (mInputStream != null) {
						mInputStream.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
					if (mOutputStream != null) {
						mOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Sleep and attempt the download again if there is another retry
			// left
			try {
				// An interrupt from cancel(true) ends this wait early and is swallowed; the loop
				// condition then sees the cancelled flag and exits.
				TimeUnit.SECONDS.sleep(5L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		// The download has been cancelled
		if (isCancelled()){
			// A cancel overrides any error state set by a break above.
			setState(3);
			Logger.logInfo("Downloader", taskInfo.getFileName() + "#" + segment.getSegId() + "#" + "再判断一次是否已经取消了！！！！！！！！！");
		}
		/*
		 * If we have tried to download as many times as allowed without
		 * finishing, put this segment on error state
		 */
		else if (retryCount >= 24 && !isComplete()) {
			
			Logger.logInfo("Downloader", taskInfo.getFileName() + "#" + segment.getSegId() + "#"
					+ " repeat connect times errorCode:" + errorCode);
			// Reached when all tries were used without state 4; errorCode is the last attempt's
			// code, 0 when it ended on an unhandled response code, a plain I/O error or a short
			// body.
			setState(6, errorCode);
		}

	}
}
