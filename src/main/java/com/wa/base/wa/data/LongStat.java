/*
 * Pairs a long value with a count and a one-way marked flag, and prints as value(n=count).
 */
package com.wa.base.wa.data;

public class LongStat {

    private boolean marked = false;
    private long value;
    private int count;

    public LongStat(long value, int count, boolean marked) {
        this.value = value;
        this.count = count;
        this.marked = marked;
    }

    public long getValue() {
        return value;
    }

    /**
     * Leaves the marked flag unchanged. The value-then-count order is the reverse of
     * DoubleStat.set.
     */
    public void set(long value, int count) {
        this.value = value;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void mark() {
        // Only ever sets the flag. Nothing in this class clears it, so once marked the object
        // stays marked.
        marked |= true;
    }

    public boolean isMarked() {
        return marked;
    }

    @Override
    public String toString() {
        return value + "(n=" + count + ")";
    }
}
