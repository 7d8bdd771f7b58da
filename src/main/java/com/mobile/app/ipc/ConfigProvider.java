/*
 * Cross-process bridge for Config. In client processes, static helpers pack a type code, key and
 * value into ContentValues and call the content resolver; the provider methods run in the hosting
 * process and apply the call to Config there. Writes travel as update calls. Reads are carried by
 * insert, whose returned Uri holds the answer as text after the base path, and the helper parses
 * that text back to the requested type. onCreate marks the hosting process as the service process,
 * so Config there uses its own SharedPreferences instead of forwarding again.
 */
package com.mobile.app.ipc;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.mobile.app.common.BaseApplication;
import com.mobile.app.util.Logger;

public class ConfigProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.mobile.mateguide.ipc.config");
    /**
     * Start of the answer text inside a returned Uri: the length of the base URI plus the
     * separating slash that insert adds.
     */
    private static final int uriPrefixLength = CONTENT_URI.toString().length() + 1;
    private static ContentProviderClient client = null;

    private static ContentResolver getResolver() {
        return BaseApplication.getInstance().getContentResolver();
    }

    /**
     * Type codes shared with insert and update are 1 boolean, 2 int, 3 long and 4 string, and they
     * must match on both sides.
     */
    public static void putInt(String key, int value) {
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("key", key);
        values.put("value", value);
        ensureClient();
        getResolver().update(CONTENT_URI, values, null, null);
    }

    public static void putLong(String key, long value) {
        ContentValues values = new ContentValues();
        values.put("type", 3);
        values.put("key", key);
        values.put("value", Long.valueOf(value));
        ensureClient();
        getResolver().update(CONTENT_URI, values, null, null);
    }

    public static void putString(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("type", 4);
        values.put("key", key);
        values.put("value", value);
        ensureClient();
        getResolver().update(CONTENT_URI, values, null, null);
    }

    public static void putBoolean(String key, boolean value) {
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("key", key);
        values.put("value", value);
        ensureClient();
        getResolver().update(CONTENT_URI, values, null, null);
    }

    /**
     * Reads are sent as insert so the default travels in the ContentValues; the service process
     * passes it to its Config getter, so a missing key yields the caller's default.
     */
    public static int getInt(String key, int def) {
        ensureClient();
        ContentValues values = new ContentValues();
        values.put("type", 2);
        values.put("key", key);
        values.put("value", def);
        Uri uri = getResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            // Example: a stored 42 comes back as the base URI plus "/42"; cutting at
            // uriPrefixLength leaves "42", which is parsed to 42.
            return Integer.valueOf(uri.toString().substring(uriPrefixLength));
        } else {
            return def;
        }
    }

    public static long getLong(String key, long def) {
        ensureClient();
        ContentValues values = new ContentValues();
        values.put("type", 3);
        values.put("key", key);
        values.put("value", Long.valueOf(def));
        Uri uri = getResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            return Long.valueOf(uri.toString().substring(uriPrefixLength));
        } else {
            return def;
        }
    }

    public static String getString(String key, String def) {
        ensureClient();
        ContentValues values = new ContentValues();
        values.put("type", 4);
        values.put("key", key);
        values.put("value", def);
        Uri uri = getResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            return String.valueOf(uri.toString().substring(uriPrefixLength));
        } else {
            return def;
        }
    }

    private static Object[] LOCK = new Object[0];
    private static boolean initialized = false;

    /**
     * Runs its body at most once per process under LOCK; only on API levels 16 to 18 does it
     * acquire a ContentProviderClient for the URI and keep it in the static client field.
     */
    private static void ensureClient() {
        synchronized (LOCK) {
            if (!initialized) {
                initialized = true;
                if (Build.VERSION.SDK_INT >= 16) {
                    if (Build.VERSION.SDK_INT <= 18) {
                        client = getResolver().acquireContentProviderClient(CONTENT_URI);
                    }
                }
            }
        }
    }

    public static boolean getBoolean(String key, boolean def) {
        ensureClient();
        ContentValues values = new ContentValues();
        values.put("type", 1);
        values.put("key", key);
        values.put("value", Boolean.valueOf(def));
        Uri uri = getResolver().insert(CONTENT_URI, values);
        if (uri != null) {
            // Boolean.valueOf gives true only for the text "true", ignoring case; any other text
            // gives false.
            return Boolean.valueOf(uri.toString().substring(uriPrefixLength));
        } else {
            return def;
        }
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri arg0) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.logDebug("Read - " + values.toString());
        // Throws outside the service process, so the Config calls below read local preferences
        // rather than forwarding again.
        ProcessState.checkServiceProcess();

        StringBuilder sb = new StringBuilder();
        final int type = values.getAsInteger("type");
        if (type == 1) {
            sb.append(Config.getInstance().getBoolean(values.getAsString("key"),
                    values.getAsBoolean("value")));
        } else if (type == 4) {
            String value = Config.getInstance().getString(values.getAsString("key"),
                    values.getAsString("value"));
            if (value == null) {
                // No Uri: the caller then answers its own default, which was null here.
                return null;
            }
            sb.append(value);
        } else if (type == 2) {
            sb.append(Config.getInstance().getInt(values.getAsString("key"),
                    values.getAsInteger("value")));
        } else if (type == 3) {
            sb.append(Config.getInstance().getLong(values.getAsString("key"),
                    values.getAsLong("value")));
        }
        // Example: type 2 with a stored 7 returns the base URI followed by "/7".
        return Uri.parse(CONTENT_URI.toString() + "/" + sb.toString());
    }

    @Override
    public boolean onCreate() {
        // Runs in the process that hosts this provider, which is how that process becomes the
        // service process for ProcessState and Config.
        ProcessState.markServiceProcess();
        return true;
    }

    @Override
    public Cursor query(Uri arg0, String[] arg1, String arg2, String[] arg3,
                        String arg4) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        Logger.logDebug("Write - " + values.toString());
        ProcessState.checkServiceProcess();

        final int type = values.getAsInteger("type");
        if (type == 1) {
            Config.getInstance().putBoolean(values.getAsString("key"),
                    values.getAsBoolean("value"));
        } else if (type == 4) {
            Config.getInstance().putString(values.getAsString("key"),
                    values.getAsString("value"));
        } else if (type == 2) {
            Config.getInstance().putInt(values.getAsString("key"),
                    values.getAsInteger("value"));
        } else if (type == 3) {
            Config.getInstance().putLong(values.getAsString("key"),
                    values.getAsLong("value"));
        }
        // Reports one row changed for any type code; the shown put helpers ignore the count.
        return 1;
    }
}
