package com.mobile.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The wallpaper plugin ships inside the app as an asset; the plugin framework installs it from a
 * file.
 */
public class WallpaperExtractor {

    private static final String WALLPAPER_APK = "indiwallpaper.apk";

    /**
     * Copies the bundled plugin APK into the app's files folder and returns its path, or null when
     * the copy fails.
     */
    public static String extractWallpaperApk(Context context) {
        // This is app-private storage under a fixed name, so each run replaces the previous copy.
        File target = new File(context.getFilesDir(), WALLPAPER_APK);
        try (InputStream in = context.getAssets().open(WALLPAPER_APK);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }
}
