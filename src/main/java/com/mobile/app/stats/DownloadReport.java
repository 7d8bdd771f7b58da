/*
 * Sends download and crash statistics through StatReporter.sendDefault. Each method builds one
 * WaEvent with a category, an action and string parameters, then sends it with an empty String
 * array as the last argument. The range-error report copies task fields, the segment text and the
 * offsets and byte counts passed in. It converts numbers with String.valueOf and replaces a null
 * header info with an empty string, and it passes "cbusi" as the first argument, while the crash
 * report passes "forced".
 */
package com.mobile.app.stats;

import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.download.core.SegmentInfo;
import com.wa.base.wa.StatReporter;
import com.wa.base.wa.WaEvent;

public class DownloadReport {

    /**
     * Dashboards read these keys, so renaming one changes what they show.
     */
    public static void reportRangeError(DownloadTaskInfo task, SegmentInfo segmentInfo, String segHeadInfo,
                                        int startOffset, int endOffset, int haveReadSize, int haveWriteSize,
                                        int reallyStartOffset, String segFinalUrl) {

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
        StatReporter.sendDefault("cbusi", WaEvent
                        .create()
                        .category("download")
                        .action("rangeError")
                        .putParam("uniqueId", task.getUniqueId())
                        .putParam("resType", String.valueOf(task.getDownloadType()))
                        .putParam("fileSize", String.valueOf(task.getFileSize()))
                        .putParam("downloadUrl", task.getDownloadUrl())
                        .putParam("segInfo", segmentInfo.toString())
                        .putParam("showName", task.getFileName())
                        .putParam("segHeadInfo", segHeadInfo)
                        .putParam("startOffset", String.valueOf(startOffset))
                        .putParam("endOffset", String.valueOf(endOffset))
                        .putParam("haveReadSize", String.valueOf(haveReadSize))
                        .putParam("haveWriteSize", String.valueOf(haveWriteSize))
                        .putParam("reallyStart", String.valueOf(reallyStartOffset))
                        .putParam("headerInfo", task.getHeaderInfo() == null ? "" : task.getHeaderInfo())
                        .putParam("segFinalUrl", segFinalUrl)
                ,
                new String[0]);
    }

    /**
     * The thread name becomes the event action, so each distinct name is reported as its own
     * action under category crash; count is sent as text, for example 3 becomes "3".
     */
    public static void reportCrash(String threadName, int count) {
        StatReporter.sendDefault("forced", WaEvent
                .create()
                .category("crash")
                .action(threadName)
                .putParam("count", String.valueOf(count))
                ,
                new String[0]);
    }

}
