/*
 * Reads the device's total RAM from the first line of /proc/meminfo. It returns 0 if the file
 * cannot be read.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Get memory information.
 *
 */
public final class MemInfo {

    /**
     * Get total memory of the device.
     *
     * @return total memory in bytes.
     */
    public static long getTotalMemory(Context context) {
        long memory = 0;
        BufferedReader reader = null;
        try {
            FileReader fstream = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fstream, 8192);
            String firstLine = reader.readLine();
            // The first line has the form "MemTotal:  2048000 kB". Splitting on whitespace gives
            // the number as field 1. Multiplying by 1024 converts kB to bytes: 2048000 kB becomes
            // 2097152000.
            memory = Long.valueOf(firstLine.split("\\s+")[1]) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                }
            }
        }

        return memory;
    }
}
