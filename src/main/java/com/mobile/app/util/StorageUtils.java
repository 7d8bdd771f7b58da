/*
 * Answers storage questions for external storage and the data partition: whether external storage
 * is mounted, its root path, an app folder under it, and the free bytes on each. The path methods
 * return null unless the state is mounted, while the size methods query the file system without
 * that check.
 */
package com.mobile.app.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    /**
     * 获取应用的目录
     */
    public static final String getAppDirectory() {
        String path = null;
        if (isExternalStorageMounted()) {
            // The folder path is built from the root and handed to FileUtils.createDirectory on
            // every call before it is returned.
            path = getExternalStoragePath() + File.separator + "wallpaperPro";
            FileUtils.createDirectory(path);
        }
        return path;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getExternalStoragePath() {
        String path = null;

        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return path;
    }

    /**
     * 获取外部存储空间的可用大小 <br>
     */
    public static long getExternalAvailableSize() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(sdcard);

        long blockSize = 0;
        long availableBlocks = 0;

        // The long getters exist only from API 18, and older releases use the int getters. Their
        // results are widened into the long locals, so the product is computed in long: 4096 ×
        // 1,000,000 blocks gives 4,096,000,000 bytes without int overflow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }

        return blockSize * availableBlocks;
    }

    /**
     * 获取数据存储的可用大小 <br>
     */
    public static long getDataAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        long blockSize = 0;
        long availableBlocks = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return blockSize * availableBlocks;
    }
}
