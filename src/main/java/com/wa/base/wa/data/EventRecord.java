package com.wa.base.wa.data;

import java.util.HashMap;

/**
 * The numeric and string stats one event carries, by key: strings and longs are replaced, values
 * add up with their sample count, counted longs keep a count and a mark, and deltas add up.
 */
public class EventRecord {

    /**
     * Each map is created on first use, so its getter returns null until then.
     */
    private HashMap<String, String> strings;
    private HashMap<String, DoubleStat> values;
    private HashMap<String, LongStat> counted;
    private HashMap<String, Long> longs;
    private HashMap<String, Long> deltas;

    public static void putString(EventRecord record, String key, String value) {
        if (record.strings == null) {
            record.strings = new HashMap<>();
        }
        record.strings.put(key, value);
    }

    /**
     * A second value under the same key is added to the first and counted as one more sample.
     */
    public static void putDouble(EventRecord record, String key, double value) {
        if (record.values == null) {
            record.values = new HashMap<>();
        }
        DoubleStat stat = record.values.get(key);
        if (stat == null) {
            record.values.put(key, new DoubleStat(value, 1));
        } else {
            // DoubleStat.set takes the count first, unlike LongStat.set. Example: 2.5 then 1.5
            // gives value 4.0 with count 2.
            stat.set(stat.getCount() + 1, stat.getValue() + value);
        }
    }

    public static void putLong(EventRecord record, String key, long value) {
        if (record.longs == null) {
            record.longs = new HashMap<>();
        }
        record.longs.put(key, value);
    }

    /**
     * Adds value and count to what the key holds; reset replaces them instead and marks the stat.
     */
    public static void putLong(EventRecord record, String key, long value, int count, boolean reset) {
        if (record.counted == null) {
            record.counted = new HashMap<>();
        }
        LongStat stat = record.counted.get(key);
        if (stat == null) {
            // A new stat takes reset as its first mark.
            record.counted.put(key, new LongStat(value, count, reset));
        } else if (reset) {
            // Example: 5 with count 2 plus 3 with count 1 gives 8 with count 3; a reset put of 3
            // with count 1 leaves 3, count 1, marked.
            stat.set(value, count);
            stat.mark();
        } else {
            stat.set(stat.getValue() + value, stat.getCount() + count);
        }
    }

    public static void addLong(EventRecord record, String key, long value) {
        if (record.deltas == null) {
            record.deltas = new HashMap<>();
        }
        Long sum = record.deltas.get(key);
        // Example: adding 4 then -1 leaves 3; a sum past Long.MAX_VALUE wraps to negative.
        record.deltas.put(key, sum == null ? value : sum + value);
    }

    public boolean isEmpty() {
        // True when nothing was put, or every map that was made is empty.
        return !hasStrings() && !hasValues() && !hasCounted() && !hasLongs() && !hasDeltas();
    }

    public boolean hasStrings() {
        return strings != null && !strings.isEmpty();
    }

    /**
     * The getters return the record's own maps, not copies.
     */
    public HashMap<String, String> getStrings() {
        return strings;
    }

    public boolean hasValues() {
        return values != null && !values.isEmpty();
    }

    public HashMap<String, DoubleStat> getValues() {
        return values;
    }

    public boolean hasCounted() {
        return counted != null && !counted.isEmpty();
    }

    public HashMap<String, LongStat> getCounted() {
        return counted;
    }

    public boolean hasLongs() {
        return longs != null && !longs.isEmpty();
    }

    public HashMap<String, Long> getLongs() {
        return longs;
    }

    public boolean hasDeltas() {
        return deltas != null && !deltas.isEmpty();
    }

    public HashMap<String, Long> getDeltas() {
        return deltas;
    }
}
