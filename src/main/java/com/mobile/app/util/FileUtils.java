package com.mobile.app.util;

import android.net.Uri;

import com.mobile.indiapp.common.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Creates the missing folders above the path, not the path itself, so a file can then be
     * created there.
     */
    public static void createDirs(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so there is nothing to create.
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The last segment of the URL's path, for example "b.apk" for "http://host/a/b.apk?x=1".
     */
    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Renames src to dst, creating dst's folders; when a rename is not possible (another file
     * system) the file is copied and src deleted. False when nothing was moved.
     */
    public static boolean moveFile(String src, String dst) {
        File from = new File(src);
        createDirs(dst);
        // A rename fails across file systems and in other cases; the copy below is tried then.
        if (from.renameTo(new File(dst))) {
            return true;
        }
        // src is deleted only after a complete copy; if the delete fails, false is returned and
        // both files are left.
        return copyFile(src, dst) && from.delete();
    }

    /**
     * Copies src to dst, creating dst's folders. False when there is no file at src (or no src).
     */
    public static boolean copyFile(String src, String dst) {
        if (src == null || !new File(src).isFile()) {
            return false;
        }
        createDirs(dst);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // An existing file at dst is overwritten.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            // The copy stops at the end of the stream, where read returns -1.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.close(in);
            // Each stream is closed separately, so a failed close of in still lets out be closed.
            IoUtils.close(out);
        }
    }
}
