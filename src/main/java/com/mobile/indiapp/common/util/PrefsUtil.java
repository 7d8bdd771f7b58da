/*
 * Thin wrappers over one private SharedPreferences file, whose name is held in prefsName. Reads
 * return the stored value or a given default. Writes use apply, so callers do not wait for disk.
 */
package com.mobile.indiapp.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    /**
     * Public and mutable. Reassigning it redirects every later read and write to a different
     * preferences file.
     */
    public static String prefsName = "9apps";

    public static String getStringPref(Context context, String key) {
        // Returns null when the key is absent.
        return getStringPrefWithDefault(context, key, null);
    }

    public static void putStringPref(Context context, String key,
                                     String value) {
        SharedPreferences preferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // Apply updates the in-memory values at once and writes to disk in the background. A read
        // straight after this call already sees the new value.
        android.support.v4.content.SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // Like putStringPref, this is asynchronous. Store a long key only through this method,
        // because getLongPref expects a long.
        android.support.v4.content.SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    public static String getStringPrefWithDefault(Context context, String key,
                                                  String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        return preferences.getString(key, defValue);
    }

    public static int getIntPref(Context context, String key, int defValue) {
        SharedPreferences perfs = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        return perfs.getInt(key, defValue);
    }

    public static long getLongPref(Context context, String key, long defValue) {
        SharedPreferences perfs = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        return perfs.getLong(key, defValue);
    }
}
