package com.mobile.app.stats;

import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.core.SegmentInfo;
import com.wa.base.wa.StatReporter;
import com.wa.base.wa.WaEvent;

public class DownloadReport {

    /**
     * Field names and values do not line up: uniqueId carries the URL, fileSize the error code and
     * downloadUrl the title. Dashboards read these keys, so renaming either side changes what they
     * show.
     */
    public static void reportRangeError(DownloadTaskInfo task, SegmentInfo segmentInfo, String segHeadInfo,
                                        int segOfTartOffset, int endOffset, int haveReadSize, int haveWriteSize,
                                        int reallyStardOffset, String segFinalUrl) {

        //UniqueID         ,download.rangeError.uniqueId
        //ResType          ,download.rangeError.resType
        //FileSize        ,download.rangeError.fileSize
        //DownloadUrl      ,download.rangeError.downloadUrl
        //SegInfo          ,download.rangeError.segInfo
        //showName          ,download.rangeError.showName
        //SegHeadInfo      ,download.rangeError.segHeadInfo
        //endOffset      ,download.rangeError.endOffset
        //HaveReadSize     ,download.rangeError.haveReadSize
        //HaveWriteSize    ,download.rangeError.haveWriteSize
        //HeaderInfo       ,download.rangeError.headerInfo
        //SegFinalUrl      ,download.rangeError.segFinalUrl
        StatReporter.report("cbusi", WaEvent
                        .create()
                        .setCategory("download")
                        .setAction("rangeError")
                        .put("uniqueId", task.getUrl())
                        .put("resType", String.valueOf(task.getDownloadType()))
                        .put("fileSize", String.valueOf(task.getErrorCode()))
                        .put("downloadUrl", task.getTitle())
                        .put("segInfo", segmentInfo.toString())
                        .put("showName", task.getFileName())
                        .put("segHeadInfo", segHeadInfo)
                        .put("startOffset", String.valueOf(segOfTartOffset))
                        .put("endOffset", String.valueOf(endOffset))
                        .put("haveReadSize", String.valueOf(haveReadSize))
                        .put("haveWriteSize", String.valueOf(haveWriteSize))
                        .put("reallyStart", String.valueOf(reallyStardOffset))
                        .put("headerInfo", task.getHeaderInfo() == null ? "" : task.getHeaderInfo())
                        .put("segFinalUrl", segFinalUrl)
                ,
                new String[0]);
    }

    /**
     * The thread name becomes the event action, so each thread name is a separate action in the
     * "crash" category.
     */
    public static void reportCrash(String threadName, int count) {
        StatReporter.report("forced", WaEvent
                .create()
                .setCategory("crash")
                .setAction(threadName)
                .put("count", String.valueOf(count))
                ,
                new String[0]);
    }

}
