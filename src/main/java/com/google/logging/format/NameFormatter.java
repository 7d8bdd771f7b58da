/*
 * Outputs the logger name. NameUtils shortens it to its last precision dot-separated segments,
 * unless precision is -1, which keeps the whole name. A null name gives an empty string.
 */
package com.google.logging.format;

import android.util.Log;

import com.google.logging.core.Level;
import com.google.logging.format.util.NameUtils;

public class NameFormatter implements PatternConverter {

    /**
     * The default of 1 keeps only the last segment, e.g. "a.b.C" prints as "C".
     */
    private int precision = 1;
    private static final String TAG = NameFormatter.class.getSimpleName();
    
    @Override
    public String format(String locationInfo, String loggerName, long timeStamp,
            Level level, Object message, Throwable throwable) {
        String result;
        if (loggerName != null) {
            if (precision != -1) {
                result = NameUtils.shortenName(loggerName, precision);
            } else {
                result = loggerName;
            }
        } else {
            result = "";
        }
        return result;
    }

    public void setPrecision(String precisionStr) {
        try {
            // A non-numeric specifier throws here, so the previous precision stays in place and
            // the failure is only logged.
            precision = Integer.parseInt(precisionStr);
            System.out.println("Precision specifier for %c is " + precision);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Failed to parse the specifier for the %c pattern " + e);
        }
    }

}
