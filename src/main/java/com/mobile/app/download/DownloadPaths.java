/*
 * Builds every file location the downloader uses from a task's download type and names.
 * getDirByType gives the public folder under the app directory and buildFileName gives the file
 * name; getFullPath joins the two. getFilePath puts the same name in the app's internal files
 * folder, which assignStoragePath picks when external space is short. Temporary ".tmp" paths keep
 * only the final name part and sit under either downloader/tmp or the internal files folder.
 * ensureFileExists creates the temp file and turns a failure into a numeric status code.
 */
package com.mobile.app.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.download.core.DownloadTaskInfo;
import com.mobile.app.util.FileUtils;
import com.mobile.app.util.PreferenceUtils;
import com.mobile.app.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DownloadPaths {

    /**
     * Read from preferences under "download_count"; the value is 2 when none is stored.
     */
    public static final int getDownloadCount(Context context) {
        return PreferenceUtils.getInt(context, "download_count", 2);
    }

    public static String getTempDir() {
        return StorageUtils.getAppDirectory() + "/downloader/tmp";
    }

    public static String getDirByType(int type) {
        // Stays null when the app directory is null or the type is outside 0 to 10, so callers get
        // a null folder in those cases.
        String directory = null;
        String path = StorageUtils.getAppDirectory();
        if (path != null) {
            switch (type) {
                case 0:
                    directory = path + "/" + "downloader/apk";
                    break;
                case 1:
                    directory = path + "/" + "downloader/aup";
                    break;
                case 2:
                    directory = path + "/" + "downloader/wallpapers";
                    break;
                case 3:
                    directory = path + "/" + "downloader/ringtone";
                    break;
                case 4:
                    directory = path + "/" + "downloader/music";
                    break;
                case 5:
                    directory = path + "/" + "downloader/video";
                    break;
                case 6:
                    directory = path + "/" + "downloader/ad";
                    break;
                case 7:
                    // Type 7 leaves the app directory for a Stickers folder under DCIM on external
                    // storage. It still needs a non-null app directory because of the outer check.
                    directory = getStickersDir();
					break;
                case 8:
                    directory = path + "/" + "downloader/apk_data";
                    break;
                case 9:
                    directory = path + "/" + "downloader/so";
                    break;
                case 10:
                    directory = path + "/" + "downloader/dex";
                    break;
                default:
                    break;
            }
        }

        return directory;
    }

    public static String buildFileName(DownloadTaskInfo info) {
        String fileName = null;
        StringBuilder sb = new StringBuilder();

        // Each type has its own pattern. For package "com.x", version name "1.2" and code 5, type
        // 0 gives "com.x_1.2_5pakage.apk" and type 8 gives "com.x_1.2_5pakage.zip". Types without
        // a case leave the name null.
        switch (info.getDownloadType()) {
            case 0:
                fileName = sb.append(info.getPackageName()).append("_")
                        .append(info.getVersionName()).append("_")
                        .append(info.getVersionCode()).append("pakage")
                        .append(".apk").toString();
                break;
            case 1:
                // Type 1 has no "pakage" part: "com.x_1.2_5.aup".
                fileName = sb.append(info.getPackageName()).append("_")
                        .append(info.getVersionName()).append("_")
                        .append(info.getVersionCode()).append(".aup")
                        .toString();
                break;

            case 9:
                // Types 9 and 10 use the stored file name instead of the package name; name "lib"
                // with version "2.0" gives "lib_2.0.so" or "lib_2.0.dex".
                fileName = sb.append(info.getFileName()).append("_")
                        .append(info.getVersionName()).append(".so")
                        .toString();
                break;

            case 10:
                fileName = sb.append(info.getFileName()).append("_")
                        .append(info.getVersionName()).append(".dex")
                        .toString();
                break;

            // Types 3 and 4 join the stored file name and the last path part of the download URL
            // with a dash.
            case 4:
                fileName = sb.append(info.getFileName())
                        .append("-")
                        .append(FileUtils.getFileNameFromUrl(info.getDownloadUrl()))
                        .toString();
                break;

            case 2:
            case 6:
                // Types 2, 6 and 7 take the name from the URL alone, so two URLs that end in the
                // same part map to the same file.
                fileName = sb.append(FileUtils.getFileNameFromUrl(info.getDownloadUrl()))
                        .toString();
                break;

            case 7:
                fileName = sb.append(FileUtils.getFileNameFromUrl(info.getDownloadUrl()))
                        .toString();
                break;

            case 3:
                fileName = sb.append(info.getFileName()).append("-")
                        .append(FileUtils.getFileNameFromUrl(info.getDownloadUrl()))
                        .toString();
			break;

            case 5:
                // Type 5 adds ".mp4" to the stored name, with no version part.
                fileName = sb.append(info.getFileName()).append(".mp4")
                        .toString();
                break;

            case 8:
                fileName = sb.append(info.getPackageName()).append("_")
                        .append(info.getVersionName()).append("_")
                        .append(info.getVersionCode()).append("pakage")
                        .append(".zip").toString();
                break;

            default:
                break;
        }

        return fileName;
    }

    /**
     * Only the last name part is kept, so "/sdcard/a/b.apk" becomes "<files dir>/b.apk.tmp". Empty
     * or null input gives null.
     */
    public static String getTempFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return getFilesDirPath() + File.separator + file.getName() + ".tmp";
    }

    /**
     * Creates the folder on every call before returning its absolute path.
     */
    public static String getFilesDirPath() {
        String dir = BaseApplication.getAppContext().getFilesDir().getAbsolutePath();
        FileUtils.createDirs(dir);

        return dir;
    }

    public static String getFullPath(DownloadTaskInfo info) {
        final String directory = getDirByType(info.getDownloadType());
        final String fileName = buildFileName(info);

        return directory + File.separator + fileName;
    }

    private static String getStickersDir() {
        String directory = null;
        // The result is null when external storage is not mounted, and that also makes type 7 in
        // getDirByType null.
        if (StorageUtils.isExternalStorageMounted()) {
            directory = StorageUtils.getExternalStoragePath()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + "/ Stickers";
            FileUtils.createDirs(directory);
        }
        return directory;
    }

    /**
     * Named like getTempFilePath, but it sits under downloader/tmp and starts from the task's save
     * path; the result is null when the save path is empty.
     */
    public static String getTempPath(DownloadTaskInfo downloadInfo) {
        if (TextUtils.isEmpty(downloadInfo.getSavePath())) {
            return null;
        }
        File file = new File(downloadInfo.getSavePath());
        return getTempDir() + File.separator
                + file.getName() + ".tmp";
    }

    /**
     * Status codes: 0 when the temp file already exists or is created, 4 when the IOException
     * message names a full disk, and 9 for any other IOException.
     */
    public static int ensureFileExists(DownloadTaskInfo downloadInfo) {

        String tmpPath = downloadInfo.getTempPath();
        File file = new File(tmpPath);
        // 如果文件不存在的话就创建
        if (file == null || !file.exists()) {
            try {
                FileUtils.createDirs(tmpPath);
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                String message = e.getMessage();
                // Both the errno name and the readable "No space" text are matched, and a null
                // message falls through to 9.
                if (message != null
                        && (message.contains("ENOSPC") || message
                        .contains("No space"))) {
                    return 4;
                }

                return 9;
            }
        }

        return 0;
    }

    /**
     * Internal storage is chosen when twice the file size plus 10 MiB does not fit externally but
     * does fit internally; a 50 MiB file needs 110 MiB. Otherwise the save path is left as it is.
     */
    public static DownloadTaskInfo assignStoragePath(DownloadTaskInfo pTask) {
        long appSize = pTask.getFileSize();
        if ((appSize << 1) + 10 * 1024 * 1024 >= StorageUtils
                .getExternalAvailableSize()
                && (appSize << 1) + 10 * 1024 * 1024 < StorageUtils
                .getDataAvailableSize()) {// 内置充足，外置不足
            pTask.setSavePath(getFilePath(pTask));
        }

        // The same task object is returned, changed in place only when internal storage was
        // chosen.
        return pTask;
    }

    /**
     * Same file name as in the public folder, but placed in the internal files folder, which
     * getFilesDirPath creates.
     */
    public static String getFilePath(DownloadTaskInfo downloadTaskInfo) {
        String dirPath = getFilesDirPath();
        final String fileName = buildFileName(downloadTaskInfo);
        return dirPath + File.separator + fileName;
    }
}
