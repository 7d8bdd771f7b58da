package com.wa.base.wa.util;

import com.wa.base.wa.config.ReportConfig;

import java.io.File;
import java.util.HashMap;

public class ReportNames {

    private static final String PREFIX = "wa_stat_";
    /**
     * 3 days, which is 259,200,000 ms.
     */
    private static final long KEEP_TIME = 3 * 24 * 60 * 60 * 1000L;

    // Stored files of a stream are named "<name>_<unique part>"
    public static String nameOf(int type) {
        return PREFIX + type;
    }

    /**
     * Uploaded batches are named by their upload time; those older than three days, and any file
     * not named so, are deleted.
     */
    public static void deleteFile(File file) {
        try {
            // Exactly three days old is kept; a time in the future gives a negative age and is
            // kept too.
            if (System.currentTimeMillis() - Long.parseLong(file.getName()) <= KEEP_TIME) {
                return;
            }
        } catch (NumberFormatException e) {
            // not an uploaded batch
        }
        file.delete();
    }

    /**
     * Adds "sv_left_files", the number of stored files still waiting, when there are any.
     */
    public static void fillInfo(HashMap<String, String> info) {
        File[] files = ReportConfig.getStoreDir().listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                // Counts the files of every stream, since they all start with the prefix; "batch"
                // does not.
                if (file.isFile() && file.getName().startsWith(PREFIX)) {
                    count++;
                }
            }
        }
        if (count > 0) {
            info.put("sv_left_files", String.valueOf(count));
        }
    }
}
