package com.mobile.app.download.listener;

import com.mobile.app.download.core.DownloadTaskInfo;

/**
 * 下载任务回调
 */
public interface DownloadTaskListener {

    /**
     * 获取到DownloadTaskInfo
     */
    public void onDownloadTaskInfoFetch(DownloadTaskInfo downloadTaskInfo);

    /**
     * task下载状态发生变化
     */
    public void onDownloadTaskInfoStateChange(DownloadTaskInfo downloadTaskInfo, int state, int errorCode);

    /**
     * 下载的大小发生变化
     */
    public void onDownloadTaskInfoSizeChange(DownloadTaskInfo downloadTaskInfo, int size);

}
