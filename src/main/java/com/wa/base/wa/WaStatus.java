/*
 * Keeps status entries with scheduled start times in a preference store and decides at load time
 * which ones are due. Each stored value has the form startTime:size:enabled`data. loadPending
 * parses every entry, returns the due data keyed as stored, and rewrites or removes entries
 * through one editor that it commits at the end. The static enabled switch is read and written
 * only through setEnabled and isEnabled.
 */
package com.wa.base.wa;

import android.content.SharedPreferences;
import android.util.Log;

import com.wa.base.wa.core.WaConfig;
import com.wa.base.wa.prefs.PrefsFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WaStatus {

    private static boolean enabled = true;

    private static String buildValue(String data, String startTime, int size, String enabled) {
        // Example: data "d", startTime "500", size 3 and enabled "1" give "500:3:1`d", the layout
        // that loadPending parses back.
        return startTime + ":" + String.valueOf(size) + ":" + enabled + "`" + data;
    }

    private static long alignedTime(long currentTime, int size, long zoneOffset) {
        // Rounds up to the next day boundary in offset-adjusted time and adds size hours. Example:
        // current plus offset of 1.5 days (129600000 ms) becomes 216000000, which divides to 2 and
        // gives 172800000; size 3 then adds 10800000, for 183600000.
        return ((currentTime + zoneOffset + 86400000) / 86400000) * 86400000 + size * 3600000L;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static HashMap<String, String> loadPending() {
        // Stored start times include this offset, so the comparisons below subtract it to get back
        // to plain epoch milliseconds.
        final long zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
        HashMap<String, String> pending = new HashMap<>();

        final long currentTime = System.currentTimeMillis();
        SharedPreferences data = PrefsFactory.create("ffc1d42b1ca5e3db2657d00b91997f6a").get();
        SharedPreferences.Editor editor = data.edit();
        try {
            for (Map.Entry<String, String> entry : ((HashMap<String, String>) data.getAll()).entrySet()) {
                String cacheKey = entry.getKey();
                String cacheValue = entry.getValue();

                int firstColonIdx = cacheValue.indexOf(":");
                int secondColonIdx = cacheValue.indexOf(":", firstColonIdx + 1);
                int contentIdx = cacheValue.indexOf("`");

                long startTime = Long.valueOf(cacheValue.substring(0, firstColonIdx));
                Integer size = Integer.valueOf(cacheValue.substring(firstColonIdx + 1, secondColonIdx));
                // This local shadows the static enabled field and holds the stored flag. Entries
                // flagged "1" are rescheduled when due, and entries flagged "0" are deleted.
                String enabled = cacheValue.substring(secondColonIdx + 1, contentIdx);

                boolean clean = false;
                // A zero start time is always treated as due.
                if (0 == startTime) {
                    clean = true;
                } else if ("1".equals(enabled)) {
                    // An entry is due once its stored time has passed. An entry more than two days
                    // (172800000 ms) ahead is emitted and rescheduled right away. Anything within
                    // two days is left untouched.
                    if (currentTime > startTime - zoneOffset) {
                        clean = true;
                    } else if (currentTime < startTime - zoneOffset - 172800000) {
                        // scheduled more than two days ahead: emit now and reschedule from the current time
                        String content = cacheValue.substring(contentIdx + 1);
                        pending.put(cacheKey, content);
                        editor.putString(cacheKey, buildValue(content, String.valueOf(alignedTime(currentTime, size, zoneOffset)), size, String.valueOf(enabled)));
                        clean = false;
                    }
                }
                if (clean) {
                    cacheValue = cacheValue.substring(contentIdx + 1);
                    pending.put(cacheKey, cacheValue);
                    if ("1".equals(enabled)) {
                        // A due entry flagged "1" gets a fresh start time at the next aligned slot
                        // instead of being deleted.
                        editor.putString(cacheKey, buildValue(cacheValue, String.valueOf(alignedTime(currentTime, size, zoneOffset)), size, String.valueOf(enabled)));
                    }
                }
                if ("0".equals(enabled)) {
                    // Entries flagged "0" are removed whether or not they were returned on this
                    // call.
                    editor.remove(cacheKey);
                }
            }
        } catch (Exception e) {
            // A malformed value ends the loop here. Edits already made are still committed by the
            // finally block, and entries already added stay in the result.
            Log.e("gzm_wa_WaStatus", "", e);
            WaConfig.getInstance().log(e.toString());
        } finally {
            editor.commit();
        }
        return pending;
    }
}
