/*
 * Reads and writes int, long and String values in one private SharedPreferences file named by
 * prefsFileName. Each call fetches the preferences from the given Context. Writes go through the
 * compat helper's apply, and reads return the stored value or a default.
 */
package com.mobile.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

/**
 * SharedPreference管理类 <br>
 */
public class PreferenceUtils {
    /**
     * This field is public and not final, so changing it sends every later read and write to a
     * different file and leaves earlier values in the old one.
     */
    public static String prefsFileName = "wallpaper";

    public static void putInt(Context context, final String key, final int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // The change is applied rather than committed, so reads see it at once but it reaches disk
        // later, and no success flag comes back.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static void putLong(Context context, final String key, final long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static void putString(Context context, final String key, final String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static int getInt(Context context, String key) {
        // A missing key gives -1, so a stored -1 cannot be told apart from an absent key.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, final String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static String getString(Context context, final String key) {
        // A missing key gives null here.
        return getString(context, key, null);
    }

    public static long getLong(Context context, final String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, final String key, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    public static String getString(Context context, final String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsFileName, context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }
}
