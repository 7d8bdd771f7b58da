/*
 * Runs queued downloads on worker threads. Normal tasks go into queue and are served by a pool of
 * workers sized by the download_count preference, while silent tasks go into secondaryQueue and
 * are served by one dedicated worker. Each DownloadWorker takes the head of its queue, as ordered
 * by DownloadTaskInfo's natural ordering, hands it to a SegmentDownloadTask and loops back for the
 * next one. Pausing a task stops its runner and interrupts the worker. Changing download_count
 * pauses or resumes workers or starts new ones, and a paused worker waits on its ConditionVariable
 * before its next take().
 */
package com.mobile.app.download.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ConditionVariable;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.DownloadPaths;
import com.mobile.app.util.Logger;
import com.mobile.app.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务的调度器，用来执行实际的下载操作
 *
 */
public class DownloadScheduler implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Task队列，会依次执行队列中的任务
    PriorityBlockingQueue<DownloadTaskInfo> queue = new PriorityBlockingQueue<DownloadTaskInfo>();

    /**
     * 该队列只在静默下载时使用
     */
    PriorityBlockingQueue<DownloadTaskInfo> secondaryQueue = new PriorityBlockingQueue<DownloadTaskInfo>();

    /**
     * Holds workers for the normal queue only; dead threads are pruned lazily by getWorkerCount,
     * and list positions matter to onSharedPreferenceChanged.
     */
    private ArrayList<DownloadWorker> workers = new ArrayList<DownloadWorker>();

    private Context context;

    private DownloadScheduler() {
        context = BaseApplication.getAppContext();

        // Registering with the preferences file is what delivers download_count changes to
        // onSharedPreferenceChanged.
        context.getSharedPreferences(PreferenceUtils.prefsFileName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    private static volatile DownloadScheduler instance = null;
    public static DownloadScheduler getInstance() {
        if(instance == null) {
            synchronized (DownloadScheduler.class) {
                if(instance == null)
                    instance = new DownloadScheduler();
            }
        }
        return instance;
    }

    /**
     * Task是否正在下载，检查workers的runner是否运行这个task
     */
    private boolean isDownloading(String id) {
        // A task counts as downloading only if some worker holds it and the task reports itself
        // downloading; a task still waiting in the queue is not covered here.
        for (DownloadWorker runner : workers) {
            synchronized (runner) {
                DownloadTaskInfo task = runner.getCurrentTask();
                if(task != null && task.getUniqueId().equals(id) && task.isDownloading()) {
                    Logger.logInfo("Downloader", task.getFileName()+" is  downloading!!!!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前是否正在下载
     */
    private boolean isSilentDownloading(String id) {
        if(silentWorker != null) {
            DownloadTaskInfo task = silentWorker.getCurrentTask();
            if(task != null && task.getUniqueId().equals(id) && task.isDownloading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A normal task is offered to every worker, but pauseTask acts only in the worker whose
     * current task has the same unique id.
     */
    public void setTaskPaused(DownloadTaskInfo task, boolean silent) {
        if(task != null) {
            if(task.isSilenceDownload()) {
                if(silentWorker != null) {
                    silentWorker.pauseTask(task, silent);
                }
            } else {
                for (DownloadWorker runner : workers) {
                    runner.pauseTask(task, silent);
                }
            }
        }
    }

    /**
     * 该task未被调度下载
     */
    public boolean isNotScheduled(DownloadTaskInfo task) {
        // Queue membership is tested with DownloadTaskInfo's equals, while the running check
        // compares unique ids.
        if(task.isSilenceDownload()) {
            return !secondaryQueue.contains(task) && !isSilentDownloading(task.getUniqueId());
        } else {
            return !queue.contains(task) && !isDownloading(task.getUniqueId());
        }
    }

    public PriorityBlockingQueue<DownloadTaskInfo> getQueue() {
        return queue;
    }

    /**
     * 放入一个任务到下载队列中
     */
    public void enqueue(DownloadTaskInfo task) {
        if(task.isSilenceDownload()) {
            secondaryQueue.put(task);
            startSilentWorker();
        } else {
            queue.put(task);
            // The configured download count caps how many normal workers exist; a worker is added
            // only when the live count is below it, so one enqueue adds at most one worker.
            int count = DownloadPaths.getDownloadCount(BaseApplication.getAppContext());
            if(getWorkerCount() < count) {
                startWorker();
            }
        }
    }

    public PriorityBlockingQueue<DownloadTaskInfo> getSecondaryQueue() {
        return secondaryQueue;
    }

    /**
     * 将一个task从队列中删除
     */
    public boolean removeTask(DownloadTaskInfo task) {
        if(task != null) {
            if(task.isSilenceDownload()) {
                // remove() affects only tasks still waiting; a task a worker has already taken
                // must be stopped with setTaskPaused instead.
                if(secondaryQueue.contains(task))
                    return secondaryQueue.remove(task);
            } else {
                if(queue.contains(task))
                    return queue.remove(task);
            }
        }

        return false;
    }

    public int getWorkerCount() {
        // Drops workers whose thread has ended before counting, so the size returned counts live
        // threads only.
        Iterator<DownloadWorker> it = workers.iterator();
        while (it.hasNext()) {
            DownloadWorker worker = it.next();
            if(!worker.isAlive()) {
                it.remove();
            }
        }
        return workers.size();
    }

    public void startWorker() {
        // Does not check the configured count itself; enqueue and onSharedPreferenceChanged decide
        // when to call it.
        DownloadWorker worker = new DownloadWorker(queue);
        worker.start();
        workers.add(worker);
    }

    private DownloadWorker silentWorker;
    public void startSilentWorker() {
        // Only one silent worker is ever created, and this class does not recreate it.
        if(silentWorker == null) {
            silentWorker = new DownloadWorker(secondaryQueue);
            silentWorker.start();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if(key.equals("download_count")) {
            // Defaults to 3 when the key has no value; count is taken after dead workers are
            // pruned.
            int expectedCount = sp.getInt(key, 3);
            int count = getWorkerCount();
            int activeCount = 0;
            int usedWorkerCount;

            for (int i=0; i<count; i++) {
                if(!workers.get(i).isPaused())
                    activeCount++;
            }

            if(activeCount > expectedCount) { //run  >  expect
                int overflowCount = activeCount - expectedCount;
                // With 5 active workers and an expected count of 3, the last two active ones in the
                // list are paused. An idle paused worker is interrupted so that it leaves take() and
                // blocks on the pause condition instead.
                for (int i=1; i<=overflowCount; i++) {
                    DownloadWorker worker = workers.get(activeCount-i);
                    worker.setPaused(true);
                    if(worker.getCurrentTask() == null) {
                        worker.interrupt();
                    }
                }
            } else if(activeCount < expectedCount) {// run < expect
                // With 5 workers, 2 active and 4 expected, usedWorkerCount is 4 and workers 2 and
                // 3 are resumed; with 7 expected, workers 2 to 4 are resumed and 2 new ones are
                // started.
                usedWorkerCount = count>=expectedCount ? expectedCount : count;
                for (int i=activeCount; i<usedWorkerCount; i++) {//这些Worker放到正在运行后面,且曾处于暂停状态
                    workers.get(i).setPaused(false);
                }

                if(expectedCount > count) { //expect>total
                    int newWorkerCount = expectedCount - count;
                    for (int i=0; i<newWorkerCount; i++) {
                        startWorker();
                    }
                }
            }
        }
    }

    static class DownloadWorker extends Thread {
        /**
         * Shared by all workers, including the silent one, so each thread gets a distinct number
         * in its name.
         */
        final static AtomicInteger threadCounter = new AtomicInteger(0);
        private PriorityBlockingQueue<DownloadTaskInfo> queue;
        private SegmentDownloadTask runner;
        /**
         * Starts closed; it only matters once setPaused(true) has been called.
         */
        private ConditionVariable pauseCondition = new ConditionVariable();
        private volatile boolean paused = false;
        private volatile DownloadTaskInfo currentTask;

        public DownloadWorker(PriorityBlockingQueue<DownloadTaskInfo> queue) {
            this.queue = queue;
            setName("WorkThead #" + threadCounter.getAndIncrement());
        }

        /**
         * Stops the runner, then interrupts the thread; an InterruptedException this raises in
         * take() is caught in run(), which loops again.
         */
        public void pauseTask(DownloadTaskInfo task, boolean silent) {
            if(runner != null && currentTask != null && currentTask.getUniqueId().equals(task.getUniqueId())) {
                runner.stop(silent);
                interrupt();
            }
        }

        public void setPaused(boolean paused) {
            if(this.paused != paused) {
                this.paused = paused;
                //pause --> run
                if(!this.paused) {
                    // Opening releases threads waiting in block(); the condition stays open until
                    // the next pause closes it.
                    pauseCondition.open();
                } else {
                    pauseCondition.close();
                }
            }
        }

        public boolean isPaused() {
            return this.paused;
        }

        public DownloadTaskInfo getCurrentTask() {
            return currentTask;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // The pause is checked only before taking a task, so a worker paused
                    // mid-download finishes its current task first; block() returns once
                    // setPaused(false) opens the condition.
                    if(paused) {
                        pauseCondition.block();
                    }

                    // currentTask is set before runner, and pauseTask acts only when both are
                    // non-null.
                    currentTask = queue.take();
                    runner = new SegmentDownloadTask(currentTask);

                    // prepareAndStart runs only when startDownload returns true; either way both
                    // fields are then cleared, so the worker reads as idle.
                    if(runner.startDownload()) {
                        runner.prepareAndStart();
                    }

                    runner = null;
                    currentTask = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
