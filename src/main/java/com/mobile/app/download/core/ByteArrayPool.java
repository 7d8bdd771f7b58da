package com.mobile.app.download.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds returned byte arrays up to a total byte budget. There is no method here to take a buffer
 * back out.
 */
public class ByteArrayPool {
    /** The buffer pool, arranged both by last use and by buffer size */
    private List<byte[]> insertionOrder = new LinkedList<byte[]>();
    private List<byte[]> sortedBySize = new ArrayList<byte[]>(64);
    /** The total size of the buffers in the pool */
    private int currentSize = 0;

    /**
     * The maximum aggregate size of the buffers in the pool. Old buffers are
     * discarded to stay under this threshold.
     */
    private final int maxSize;

    /** Compares buffers by size */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        public int compare(byte[] lhs, byte[] rhs) {
            // Subtracting lengths is safe because array lengths are never negative.
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param maxSizeInBytes
     *            the maximum combined size of the buffers stored in the pool
     */
    public ByteArrayPool(int maxSizeInBytes) {
        maxSize = maxSizeInBytes;
    }

    /**
     * Drops the oldest buffers first until the total fits within maxSize. sortedBySize.remove
     * matches by equals, which for arrays is identity, so the exact instance is removed.
     */
    private synchronized void evict() {
        while (currentSize > maxSize) {
            byte[] buf = insertionOrder.remove(0);
            sortedBySize.remove(buf);
            currentSize -= buf.length;
        }
    }

    /**
     * Returns a buffer to the pool, throwing away old buffers if the pool would
     * exceed its allotted size.
     *
     * @param buf
     *            the buffer to return to the pool
     */
    public synchronized void put(byte[] buf) {
        // A buffer larger than the whole budget would be evicted at once, so it is refused here.
        if (buf == null || buf.length > maxSize) {
            return;
        }

        insertionOrder.add(buf);
        int pos = Collections.binarySearch(sortedBySize, buf,
                sizeComparator);
        if (pos < 0) {
            // binarySearch returns -(insertionPoint) - 1 when no match is found; for example, -3
            // becomes insertion point 2, which keeps the list sorted.
            pos = -pos - 1;
        }
        sortedBySize.add(pos, buf);
        currentSize += buf.length;
        // Eviction runs after adding, so the new buffer is counted toward the total before older
        // ones are dropped.
        evict();
    }
}
