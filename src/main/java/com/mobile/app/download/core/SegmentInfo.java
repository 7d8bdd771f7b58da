/*
 * Holds one segment of a multi-part download: the task it belongs to by unique id, its segment
 * number, start offset, size, bytes done and state, plus the database row id that DownloadDbHelper
 * fills in after an insert.
 */
package com.mobile.app.download.core;

/**
 * 多线程断点续传，按段下载时用来记录每个段落的信息
 */
public class SegmentInfo {
    /**
     * Has a setter but no getter here; updates locate a segment by unique id and segId instead.
     */
    long rowId;
    String uniqueId;
    int segId;//段落的id
    int offset;
    int segSize;
    int downloadSize;
    int state;

    /**
     * Builds a segment whose download size and state start at zero and whose row id stays unset
     * until DownloadDbHelper inserts it.
     */
    public static SegmentInfo create(String uniqueId, int segId, int offset, int segSize) {
        SegmentInfo info = new SegmentInfo();
        info.setUniqueId(uniqueId);
        info.setSegId(segId);
        info.setOffset(offset);
        info.setSegSize(segSize);
        return info;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getSegId() {
        return segId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setSegSize(int segSize) {
        this.segSize = segSize;
    }

    public int getSegSize() {
        return segSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "[uniqueId="+uniqueId+", segId="+segId+
                ", offset="+offset+", segSize="+segSize+
                ", downloadSize="+downloadSize+", state="+state+"]";
    }
}
