package com.mobile.app.download.listener;

import com.mobile.app.download.core.DownloadTaskInfo;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {

    /**
     * task进度
     */
    public void onProgress(DownloadTaskInfo downloadTaskInfo, int progress);

    /**
     * 错误回调
     */
    public void onError(DownloadTaskInfo downloadTaskInfo, int errorCode);

}
