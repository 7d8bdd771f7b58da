/*
 * Pairs a double value with a count and prints them as value(n=count), so 2.5 and 3 give
 * "2.5(n=3)".
 */
package com.wa.base.wa.data;

public class DoubleStat {

    private double value;
    private int count;

    public DoubleStat(double value, int count) {
        this.value = value;
        this.count = count;
    }

    public double getValue() {
        return value;
    }

    /**
     * Takes count first and value second, the reverse of the argument order in LongStat.set.
     */
    public void set(int count, double value) {
        this.count = count;
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return value + "(n=" + count + ")";
    }
}
