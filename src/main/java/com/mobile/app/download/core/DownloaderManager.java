/*
 * Keeps the app's download tasks and their per-segment resume points in two in-memory maps backed
 * by a database, and moves each task through numeric states. Callers create, stop, resume, delete
 * and verify tasks here, and every database write, map reload and completion check runs in call
 * order on one serial executor. A task enters the download scheduler through enqueueTask. Progress
 * and segment updates come back through the update methods, and a move to state 4 starts the
 * move-and-verify step that ends in state 5 or 6. Listeners are told of each change through
 * runnables handed to BaseApplication.post rather than called inline.
 */
package com.mobile.app.download.core;

import android.content.pm.PackageInfo;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.app.AppResources;
import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.DownloadPaths;
import com.mobile.app.download.listener.DownloadListenerManager;
import com.mobile.app.manager.DeviceIdManager;
import com.mobile.app.util.ApkUtils;
import com.mobile.app.util.AppUtils;
import com.mobile.app.util.FileUtils;
import com.mobile.app.util.Logger;
import com.mobile.app.util.StorageUtils;
import com.mobile.app.util.ThreadPools;
import com.mobile.indiapp.common.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * <p>Class  : com.mobile.app.download.core.DownloaderManager.java</P>
 * <p>
 */
public class DownloaderManager {

	/** 下载实例 */
	private static volatile DownloaderManager instance = null;
	/** 下载信息 */
	private ArrayMap<String, DownloadTaskInfo> tasks;
	/** 下载断点信息 */
	private ArrayMap<String, CopyOnWriteArrayList<SegmentInfo>> breakpoints;
	/** 数据库操作 */
	private DownloadDbHelper dbHelper;
	/** 下载回调接口 */
	private DownloadListenerManager notifier;
	/** 分配下载任务的队列 */
	DownloadScheduler queue;
	/** 串行任务控制类 */
	ThreadPools.SerialExecutor executor;

	/**
	 * Builds the maps before queuing the loads, because the queued runnables clear and fill these
	 * same objects.
	 */
	private DownloaderManager() {
		Logger.logInfo("DownloaderManager()!@!@@!!@!@@!");

		tasks = new ArrayMap<String, DownloadTaskInfo>();
		breakpoints = new ArrayMap<String, CopyOnWriteArrayList<SegmentInfo>>();

		dbHelper = DownloadDbHelper.getInstance();
		notifier = DownloadListenerManager.getInstance();
		queue = DownloadScheduler.getInstance();
		executor = new ThreadPools.SerialExecutor();

		// All three steps go onto the serial executor, so repairTaskStates only walks tasks after
		// loadTasks has filled the map. Until then, getTask finds nothing.
		loadTasks();
		loadBreakpoints();
		repairTaskStates();
	}

	/**
	 * 获取下载类实体
	 * @return DownloaderManager
	 */
	public static DownloaderManager getInstance() {
		// Double-checked locking on the volatile field, so at most one manager is built even if
		// several threads call this at once.
		if (instance == null) {
			synchronized (DownloaderManager.class) {
				if (instance == null)
					instance = new DownloaderManager();
			}
		}
		return instance;
	}

	/**
	 * 暂停队列
	 * @param queue
	 */
	private void pauseQueue(PriorityBlockingQueue<DownloadTaskInfo> queue) {
		// drainTo removes every task the queue holds at that moment. Each drained task is then set
		// to state 6 with error code 1.
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();

		queue.drainTo(list);
		for (DownloadTaskInfo task : list)
			setTaskState(task, 6, 1);
	}

	/*
	 * 通过Handler传递下载任务信息
	 */
	private void notifyTaskState(final DownloadTaskInfo task, final int state, final int errorCode) {
		// The listener is not called on the caller's thread; the call is deferred through
		// BaseApplication.post.
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifier.notifyStateChange(task, state, errorCode);
			}
		});
	}

	/*
	 * 通过Handler传递下载任务信息
	 */
	public void notifyTaskChange(final DownloadTaskInfo task, final int errorCode) {
		// Sends the given code to notifyError. deleteTask uses 8 for deleted, 6 for a failed
		// database delete and 7 with a null task.
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifier.notifyError(task, errorCode);
			}
		});
	}

	/**
	 * 通过下载内部id获取下载信息,若内存缓存不存在则从数据库中获取
	 * @param uniqueId 下载内部ID
	 * @return DownloadTaskInfo
	 */
	public DownloadTaskInfo getTask(String uniqueId) {
		// Reads the in-memory map, which is assigned in the constructor and filled by loadTasks.
		// The database is queried only if the map is null.
		return tasks != null ? tasks.get(uniqueId) : dbHelper.queryTask(uniqueId);
	}

	/**
	 * 创建下载任务
	 * @param task 下载信息
	 */
	public void createTask(final DownloadTaskInfo task) {
		// The whole creation runs on the serial executor, so it is ordered after any earlier
		// delete or load.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Logger.logInfo("Downloader", "createDownloadTask");

				if (task == null) {
					Logger.logError("Downloader", "downloadTaskInfo is null");
					return;
				}

				if (TextUtils.isEmpty(task.getDownloadUrl())) {
					// Code 1 goes to the listener as the creation-failed result. The same code is
					// used when storage is missing or the insert fails.
					notifyTaskStatus(task, 1);
					Logger.logError("Downloader", "downloadUrl is null");
					return;
				}

				DownloadTaskInfo downloadTaskInfo = getTask(task.getUniqueId());

				if (downloadTaskInfo != null) {

					// 如果静默下载状态改变，而且不处于完成状态，删除重新下载
					if (task.isSilenceDownload() != downloadTaskInfo.isSilenceDownload() && !downloadTaskInfo.isFinished()) {
						// deleteTask and createTask both queue runnables behind this one, so the
						// delete finishes before the task is created again.
						deleteTask(downloadTaskInfo, true, false);
						createTask(task);

					} else {
						// Code 2 reports that the task already exists, and no new download starts.
						notifyTaskStatus(downloadTaskInfo, 2);
						Logger.logError("Downloader", task.getFileName() + " is exist");
					}
					return;
				}

				// The toast is posted separately, while code 1 is still sent to the listener.
				if (!StorageUtils.isExternalStorageMounted()) {
					BaseApplication.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BaseApplication.getAppContext(), AppResources.StringRes.download_no_sdcard, Toast.LENGTH_SHORT).show();
						}
					});
					notifyTaskStatus(task, 1);
					return;
				}

				/*设置下载路径并初始化下载任务信息*/
				task.setSavePath(DownloadPaths.getFullPath(task));
				task.setTempPath(DownloadPaths.getTempPath(task));
				// The temp file's directories must exist before any segment is written there.
				FileUtils.createDirs(task.getTempPath());

				// Resets size, progress and resume support, so nothing left from an earlier run of
				// this task object carries over.
				task.setCreateTime(System.currentTimeMillis());
				task.setFileSize(0);
				task.setDownloadSize(0);
				task.setResumeSupported(false);
				task.setDownloadVersion(DeviceInfo.getVersionName(BaseApplication.getAppContext()));
				task.setState(0);
				task.setErrorCode(0);

				// An insert result of 0 is treated as success. Only then is the task cached,
				// reported with code 3 and queued.
				if (dbHelper.insertTask(task) == 0) {
					tasks.put(task.getUniqueId(), task);

					notifyTaskStatus(task, 3);
					Logger.logInfo("Downloader", task.getFileName() + " is newBuilder successful");
					enqueueTask(task);
				} else {
					notifyTaskStatus(task, 1);
					Logger.logError("Downloader", task.getFileName() + " is newBuilder fail");
				}
			}
		});
	}

	/*
	 * 通过Handler传递下载任务信息
	 */
	public void notifyTaskStatus(final DownloadTaskInfo task, final int errorCode) {
		// Despite its name, this forwards the code to the listener's notifyProgress.
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifier.notifyProgress(task, errorCode);
			}
		});
	}

	/**
	 * 修改下载文件已下载大小（downloadSize），主要用于定时修改下载进度
	 * @param task 下载信息
	 * @param progress 已下载大小
	 */
	public void updateProgress(final DownloadTaskInfo task, final int progress, double downloadSpeed) {
		// The in-memory task and the listener change at once, and the database write follows later
		// on the executor.
		task.setDownloadSize(progress);
		task.setDownloadSpeed(downloadSpeed);

		notifyProgress(task, progress);
		// A speed of 123.456 is logged as "123.46".
		Logger.logInfo("Downloader", "update progress : " + task.getFileName() + " downloadSize:" + progress + " speed:" + String.format("%.2f", downloadSpeed));

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updateDownloadSize(task.getUniqueId(), progress) == 0) {
					// 数据库修改成功，可存储查询
				}
			}
		});
	}

	/**
	 * 修改下载状态
	 * @param task 下载信息
	 * @param state 下载状态
	 * @param errorCode 错误码
	 */
	public void setTaskState(final DownloadTaskInfo task, final int state, final int errorCode) {

		// State and error code change in memory at once. The database write and any completion
		// work follow on the executor.
		task.setState(state);
		task.setErrorCode(errorCode);

		notifyTaskState(task, state, errorCode);
		Logger.logInfo("Downloader", "update state : " + task.getFileName() + " state:" + state + " errorCode:" + errorCode);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The serialized task is stored with the state. Completion handling runs only if
				// this write returns 0.
				if (dbHelper.updateTaskState(task.getUniqueId(), state, errorCode, task.serialize()) == 0) {
					if (state == 4) {
						// The removed segment list is kept only when the segment rows were
						// deleted, so it can be written into segInfo if verification fails.
						int result = dbHelper.deleteSegments(task.getUniqueId());
						CopyOnWriteArrayList<SegmentInfo> breakpointInfos = null;

						if (result == 0)
							breakpointInfos = breakpoints.remove(task.getUniqueId());

						// The finished file moves from the temp path to the save path before it is
						// checked.
						FileUtils.moveFile(task.getTempPath(), task.getSavePath());

						if (task.getDownloadType() == 0) {

							/* 检查APK包是否有效APK包，若是，获取APK名称和版本号 */
							if (FileUtils.isFileExists(task.getSavePath())) {
								// For type 0, package name and version are filled from the archive
								// when it parses. The MD5 is computed either way.
								PackageInfo packageInfo = AppUtils.getArchivePackageInfo(BaseApplication.getAppContext(), task.getSavePath());

								if (packageInfo != null) {
									task.setPackageName(packageInfo.packageName);
									task.setVersionName(packageInfo.versionName);
									task.setVersionCode(packageInfo.versionCode);
								}

								String md5 = ApkUtils.getMd5(task.getSavePath());
								task.setFileMd5(md5);

								/* 比较下载包Md5和文件Md5是否相同 */
								if (!TextUtils.isEmpty(task.getServerMd5())) {
									// A mismatch marks the task state 6 with error 20. A match
									// gives state 5.
									if (!task.getServerMd5().equals(md5)) {

										// Each segment's toString is concatenated, so the stored
										// segInfo holds the segment layout of the failed file.
										if (breakpointInfos != null) {
											StringBuilder builder = new StringBuilder();

											for (final SegmentInfo breakpointInfo : breakpointInfos)
												builder.append(breakpointInfo.toString());

											task.setSegInfo(builder.toString());
										}

										// This nested call queues its own runnable, so it runs
										// after the current one returns.
										setTaskState(task, 6, 20);
										Logger.logError("Downloader", "下载APK包错误:uniqueId=" + task.getUniqueId() + "`packageName=" + task.getPackageName() + "`name=" + task.getFileName() + "`downloadUrl=" + task.getDownloadUrl()
												+ "`fileSize=" + task.getFileSize() + "`fileMd5=" + task.getFileMd5() + "`serverFileMd5=" + task.getServerMd5() + "`headerInfo=" + task.getHeaderInfo());
										return;
									}

									setTaskState(task, 5, 0);
									return;
								}
							}

						} else if (task.getDownloadType() == 9) {

							// Type 9 skips package parsing and only compares MD5 when the server
							// gave one.
							if (FileUtils.isFileExists(task.getSavePath())) {
								String md5 = ApkUtils.getMd5(task.getSavePath());
								task.setFileMd5(md5);

								if (!TextUtils.isEmpty(task.getServerMd5()) && !md5.equals(task.getServerMd5())) {
									setTaskState(task, 6, 20);
									return;
								}
							}
						}

						// Reached when the server MD5 is empty, the file is missing, or the type
						// is neither 0 nor 9. Each of these ends in state 5.
						setTaskState(task, 5, 0);

					} else if (state == 6) {
					}
				}
			}
		});
	}

	/**
	 * 修改下载文件大小（fileSize）、断点续传支持（bpSupport）
	 * @param task 下载信息
	 * @param fileSize 文件大小
	 * @param bpSupport 断点续传支持
	 * @param chunkedDownload 分片下载支持
	 */
	public void updateSizeAndResumeSupport(final DownloadTaskInfo task, final int fileSize, final boolean bpSupport, boolean chunkedDownload) {
		// Size and resume flags are set in memory first. Listeners hear of the start only after
		// the database write returns 0.
		task.setFileSize(fileSize);
		task.setResumeSupported(bpSupport);
		task.setChunkedDownload(chunkedDownload);

		Logger.logInfo("Downloader", "update SizeAndBP : " + task.getFileName() + " fileSize:" + fileSize + " bpSupport:" + bpSupport);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updateFileInfo(task.getUniqueId(), fileSize, bpSupport, task.serialize()) == 0) {
					Logger.logError("Downloader", "下载开始:" + task.getFileName());
					notifyStarted(task);

				} else {
					Logger.logError("Downloader", "下载开始发生写入数据错误:" + task.getFileName());

				}
			}
		});
	}

	/**
	 * 更新下载地址
	 * @param task 下载信息
	 * @param downloadUrl 下载地址
	 */
	public void updateDownloadUrl(final DownloadTaskInfo task, final String downloadUrl) {
		// The task object gets the new URL at once, and the database row is updated afterwards.
		task.setDownloadUrl(downloadUrl);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updateDownloadUrl(task.getUniqueId(), downloadUrl) == 0) {

				}
			}
		});
	}

	/**
	 * 更新数据库中的下载任务信息
	 * @param task 下载信息
	 */
	public void updatePaths(final DownloadTaskInfo task, final String savePath, final String tempPath) {
		// Only the database row gets these paths; the task object's own fields are left as they
		// are.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updatePaths(task.getUniqueId(), savePath, tempPath) == 0) {
				}
			}
		});
	}

	/**
	 * 停止或者完成下载
	 * @param downloadTaskInfo 下载信息
	 */
	public void stopTask(DownloadTaskInfo downloadTaskInfo, boolean silent) {

		if (downloadTaskInfo != null) {
			Logger.logInfo("Downloader", "stop download : " + downloadTaskInfo.getFileName() + " state:" + downloadTaskInfo.getState());

			// State 1 is waiting in the scheduler. If removing it succeeds it becomes state 3;
			// otherwise the scheduler is asked to pause it. Other states, and a null task, are
			// left alone.
			switch (downloadTaskInfo.getState()) {

				case 1: {

					// 从已加载队列中移除下载成功
					if (queue.removeTask(downloadTaskInfo)) {
						setTaskState(downloadTaskInfo, 3, 0);

					} else {
						// 如果移除不成功
						queue.setTaskPaused(downloadTaskInfo, silent);
					}
					break;
				}

				case 2: {
					// State 2 is handed straight to the scheduler to pause, with the silent flag
					// passed through.
					queue.setTaskPaused(downloadTaskInfo, silent);
					break;
				}

				default:
					break;
			}
		}
	}

	/**
	 * 通过下载内部id停止或者完成下载
	 * @param uniqueId 内部id
	 */
	public void stopTaskById(String uniqueId, boolean silent) {
		stopTask(getTask(uniqueId), silent);
	}

	/**
	 * 删除下载任务
	 * @param uniqueId 内部id
	 */
	public void deleteTaskById(String uniqueId, boolean isDeleteFile) {
		deleteTask(getTask(uniqueId), isDeleteFile, false);
	}

	/**
	 * 删除下载任务，串行执行，根据参数选择执行完之后是否重新创建该任务
	 * @param task 下载信息
	 * @param isDeleteFile 是否删除下载文件
	 * @param recreate 是否重新下载
	 */
	public void deleteTask(final DownloadTaskInfo task, final boolean isDeleteFile, final boolean recreate) {
		// Runs on the serial executor, so it is ordered after earlier writes. A null task only
		// reports code 7.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (task != null) {
					Logger.logInfo("Downloader", "deleteDownloadTask:" + task.getFileName() + " state:" + task.getState());

					// stopTaskById runs inline here and looks the task up again by its id.
					if (task.isDownloading())
						stopTaskById(task.getUniqueId(), true);

					// State 7 goes to listeners before the database row is removed.
					setTaskState(task, 7, 0);

					// The map entry, files and segment rows are removed only when the task row's
					// delete returns 0.
					if (dbHelper.deleteTask(task.getUniqueId()) == 0) {
						tasks.remove(task.getUniqueId());
						task.deleteFiles(isDeleteFile);

						if (dbHelper.deleteSegments(task.getUniqueId()) == 0)
							breakpoints.remove(task.getUniqueId());
						Logger.logInfo("DownloadTaskChangeTag.DELETE_DTASK_SUCCESS");
						notifyTaskChange(task, 8);
					} else {
						Logger.logInfo("DownloadTaskChangeTag.DELETE_DTASK_FAILED");
						notifyTaskChange(task, 6);
					}

					// 重新开始下载任务
					if (recreate)
						createTask(task);

				} else {
					Logger.logInfo("DownloadTaskChangeTag.DELETE_DTASK_NOT_EXIST");
					notifyTaskChange(null, 7);
				}
			}
		});
	}

	/**
	 * 删除任务并重新创建
	 * @param task 下载信息
	 */
	public void recreateTask(DownloadTaskInfo task) {
		// Deletes files, then creates the task again through the recreate flag. The createTask
		// runnable is queued after the delete runnable.
		deleteTask(task, true, true);
	}

	/**
	 * 恢复下载任务
	 * @param downloadTaskInfo 下载信息
	 */
	public void resumeTask(DownloadTaskInfo downloadTaskInfo) {

		if (downloadTaskInfo != null) {
			Logger.logInfo("Downloader", "resume download : " + downloadTaskInfo.getFileName() + " state:" + downloadTaskInfo.getState());

			// Only states 3 and 6 are queued again. Any other state is ignored.
			switch (downloadTaskInfo.getState()) {

				case 3:
				case 6: {
					enqueueTask(downloadTaskInfo);
					break;
				}

				default:
					break;
			}
		}
	}

	/**
	 * 恢复下载任务
	 */
	public void resumeAllTasks() {
		// Walks the cached tasks on the executor. resumeTask still filters by state.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (tasks != null) {

					for (int i = 0; i < tasks.size(); i++) {
						DownloadTaskInfo task = tasks.valueAt(i);
						/* 静默测试开，判断任务是否在WIFI下自动下载，以及当前是否在WIFI环境，若相同启动下载 */
						if (task.isSilenceDownload()) {

							// Skipped only when the task is Wi-Fi-only and the network type is not
							// "wifi". For example, a Wi-Fi-only task on "4g" waits.
							if (!(task.isWifiOnly() && !"wifi".equals(DeviceIdManager.getInstance().getNetworkType()))) {
								resumeTask(task);
							}

						} else {
							/* 静默测试关，isFailed为真时，再判断任务是否在WiFi下自动下载，以及当前是否在WIFI环境，若相同启动下载 */
							if (task.isFailed()) {

								// Tasks that are not silent are resumed only if isFailed is true,
								// with the same Wi-Fi check.
								if (!(task.isWifiOnly() && !"wifi".equals(DeviceIdManager.getInstance().getNetworkType()))) {
									resumeTask(task);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 保存断点信息
	 * @param segInfo
	 */
	public void saveBreakpoint(final SegmentInfo segInfo) {

		// Writes the segment row only. The in-memory breakpoints map is left unchanged.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.insertSegment(segInfo) == 0) {
				}
			}
		});
	}

	/**
	 * 更新断点已下载大小
	 * @param uniqueId 下载ID
	 * @param segInfo 断点信息
	 * @param segSize 断点已下载大小
	 */
	public void updateBreakpoint(final String uniqueId, final SegmentInfo segInfo, final int segSize) {
		// The shared SegmentInfo object changes at once, and its row is updated by id and segment
		// id later.
		segInfo.setSegSize(segSize);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updateSegSize(uniqueId, segInfo.getSegId(), segSize) == 0) {

				}
			}
		});
	}

	/**
	 * 通知下载进度
	 * @param task 下载信息
	 */
	public void notifyProgress(final DownloadTaskInfo task, final int progress) {
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifier.notifySizeChange(task, progress);
			}
		});
	}

	/**
	 * 更新断点
	 * @param uniqueId 下载ID
	 * @param segments 下载断点信息
	 */
	public void putBreakpoints(final String uniqueId, final CopyOnWriteArrayList<SegmentInfo> segments) {

		// Replaces any earlier list for this id in memory, then inserts the rows.
		breakpoints.put(uniqueId, segments);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.insertSegments(segments) == 0) {
				}
			}
		});
	}

	/**
	 * 删除断点
	 * @param uniqueId 下载ID
	 */
	public void removeBreakpoints(final String uniqueId) {

		// The in-memory entry goes first, and the rows are deleted on the executor.
		breakpoints.remove(uniqueId);

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.deleteSegments(uniqueId) == 0) {
				}
			}
		});
	}

	/**
	 * 更新断点信息
	 * @param segments 断点信息
	 */
	public void saveBreakpointList(final List<SegmentInfo> segments) {

		// Updates the existing segment rows only; the map keeps the same list objects.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.updateSegments(segments) == 0) {
				}
			}
		});
	}

	/**
	 * 获取应该加载的断点数据
	 * @return breakpointInfos 断点信息
	 */
	public List<SegmentInfo> getBreakpoints(String uniqueId) {
		// Returns the same list object that the map holds, not a copy.
		return breakpoints != null ? breakpoints.get(uniqueId) : dbHelper.querySegments(uniqueId);
	}

	/**
	 * 从数据库加载下载任务
	 */
	public void loadTasks() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Clearing first means that rows deleted from the database do not stay cached.
				tasks.clear();

				SimpleArrayMap<String, DownloadTaskInfo> infos = dbHelper.queryAllTasks();
				if (infos != null)
					tasks.putAll(infos);
			}
		});
	}

	/**
	 * 获取应该加载的分段下载数据
	 */
	public void loadBreakpoints() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Cleared and refilled, as in loadTasks, with segment lists grouped by task id.
				breakpoints.clear();

				SimpleArrayMap<String, CopyOnWriteArrayList<SegmentInfo>> infos = dbHelper.queryAllSegments();
				if (infos != null)
					breakpoints.putAll(infos);
			}
		});
	}

	/**
	 * 修改下载状态
	 */
	public void repairTaskStates() {
		Logger.logInfo("modifiedDownloadTaskInfoState");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The state is read once before any change, so a task can get both updates below.
				int size = tasks.size();

				for (int i = 0; i < size; i++) {
					DownloadTaskInfo task = tasks.valueAt(i);
					int state = task.getState();

					// Tasks found in state 1 or 2 are set to state 6 with error 13.
					if (state == 1 || state == 2)
						setTaskState(task, 6, 13);

					// Example: fileSize 1000 and downloadSize 1000 in state 6 gives state 4, which
					// starts the move-and-verify path. A fileSize of 0 never matches.
					if (task.getDownloadSize() == task.getFileSize() && task.getFileSize() != 0 && state != 5)
						setTaskState(task, 4, 0);
				}
			}
		});
	}

	/**
	 * 添加下载信息入队
	 * @param task 下载信息
	 */
	public void enqueueTask(DownloadTaskInfo task) {
		// State 1 is set before enqueue, so a scheduler picking the task up sees it as queued.
		// Tasks the scheduler already reports as scheduled are only logged.
		if (queue.isNotScheduled(task)) {
			// 设置队列中状态
			setTaskState(task, 1, 0);
			queue.enqueue(task);
			Logger.logInfo("Downloader", "addDownloadTaskInfoToQueue successful: " + task.getFileName());

		} else
			Logger.logInfo("Downloader", "isSatisfyEnqueue fail: " + task.getFileName());
	}

	/**
	 * 回调接口通知开始下载
	 * @param task
	 */
	public void notifyStarted(final DownloadTaskInfo task) {
		BaseApplication.post(new Runnable() {
			@Override
			public void run() {
				notifier.notifyTaskFetch(task);
			}
		});
	}

	/**
	 * 清空队列并将待下载任务置为暂停状态
	 */
	public void pauseQueues() {
		// Both scheduler queues are drained, and each waiting task is set to state 6 with error 1.
		pauseQueue(queue.getQueue());
		pauseQueue(queue.getSecondaryQueue());
	}
}
