/*
 * Keeps one process-wide registry of download callbacks in two lists and passes each event to
 * every listener in the matching list. Task listeners get fetch, state and size events; progress
 * listeners get progress and error events. Each list is locked by its own monitor, held by every
 * notify method while listeners run on the caller's thread, so a slow listener holds up
 * registration and other events on that list.
 */
package com.mobile.app.download.listener;

import com.mobile.app.download.core.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载回调接口注册管理类
 */
public class DownloadListenerManager {

    /**
     * Lazily created by getInstance with double-checked locking; the field is volatile, so the
     * check outside the lock sees only a fully constructed object.
     */
    private static volatile DownloadListenerManager instance = null;
    private List<DownloadTaskListener> taskListeners;//下载DownloadTaskInfo 实体的监听
    private List<DownloadProgressListener> progressListeners;//监听DownloadTaskInfo下载进度

    private DownloadListenerManager() {
        taskListeners = new ArrayList<DownloadTaskListener>();
        progressListeners = new ArrayList<DownloadProgressListener>();
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from each
     * building a manager.
     */
    public static DownloadListenerManager getInstance() {
        if (instance == null) {
            synchronized (DownloadListenerManager.class) {
                if (instance == null) {
                    instance = new DownloadListenerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册task listener
     */
    public synchronized void addTaskListener(DownloadTaskListener listener) {
        // A null listener gets IllegalArgumentException and one already in the list, by equals,
        // gets IllegalStateException; the list lock is what keeps this apart from the notify
        // loops.
        if (listener == null) {
            throw new IllegalArgumentException("The listener is null.");
        }

        synchronized (taskListeners) {
            if (taskListeners.contains(listener)) {
                throw new IllegalStateException("Listener " + listener + " is already registered.");
            }
            taskListeners.add(listener);
        }
    }

    /**
     * 注册progress listener
     */
    public void addProgressListener(DownloadProgressListener listener) {
        // Has no null or duplicate check, so a listener added twice receives each progress and
        // error event twice.
        synchronized (progressListeners) {
            progressListeners.add(listener);
        }
    }

    public void notifyTaskFetch(DownloadTaskInfo info) {
        synchronized (taskListeners) {
            // A listener must not add a task listener from inside this callback on the same
            // thread: the lock is reentrant, and changing the list during the loop throws
            // ConcurrentModificationException.
            for (DownloadTaskListener listener : taskListeners) {
                listener.onDownloadTaskInfoFetch(info);
            }
        }
    }

    public void notifyProgress(DownloadTaskInfo downloadTaskInfo, int progressInternal) {
        synchronized (progressListeners) {
            for (DownloadProgressListener listener : progressListeners) {
                listener.onProgress(downloadTaskInfo, progressInternal);
            }
        }
    }

    public void notifyStateChange(DownloadTaskInfo downloadTaskInfo, int state, int errorCode) {
        synchronized (taskListeners) {
            for (DownloadTaskListener listener : taskListeners) {
                listener.onDownloadTaskInfoStateChange(downloadTaskInfo, state, errorCode);
            }
        }
    }

    /**
     * Errors go to progress listeners, whereas state changes, though they also carry an error
     * code, go to task listeners.
     */
    public void notifyError(DownloadTaskInfo downloadTaskInfo, int errorCode) {
        synchronized (progressListeners) {
            for (DownloadProgressListener listener : progressListeners) {
                listener.onError(downloadTaskInfo, errorCode);
            }
        }
    }

    public void notifySizeChange(DownloadTaskInfo downloadTaskInfo, int size) {
        synchronized (taskListeners) {
            for (DownloadTaskListener listener : taskListeners) {
                listener.onDownloadTaskInfoSizeChange(downloadTaskInfo, size);
            }
        }
    }

}
