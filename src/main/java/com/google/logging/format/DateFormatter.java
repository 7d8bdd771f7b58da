/*
 * Turns an event timestamp in milliseconds into local clock text in one of three layouts chosen by
 * setFormat: time only, month-day plus time, or year-month-day plus time. formatDate and
 * formatIso8601 both reuse formatTime for the clock part. Each of the three methods first sets the
 * one shared Calendar, which uses the default time zone, and then reads fields from it.
 */
package com.google.logging.format;

import android.util.Log;

import com.google.logging.core.Level;

import java.util.Calendar;
import java.util.Date;

/**
 * Formats the time stamp of a logging event.
 */
public class DateFormatter implements PatternConverter {

	private static final String TAG = DateFormatter.class.getSimpleName();
	/**
	 * Reused by every call rather than allocating a new Calendar per event, so each method resets
	 * it with setTime before reading any field.
	 */
	private final Calendar calendar = Calendar.getInstance();
	
	public static int formatCount = 0;
	
	static final String[] MONTHS = new String[] { "JAN", "FEB", "MAR", "APR",
		"MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

    /**
     * These codes are stored in format; setFormat maps the pattern words ABSOLUTE, DATE and
     * ISO8601 to them.
     */
    static final int ABSOLUTE_TIME_PATTERN_TYPE = 1;
    static final int DATE_AND_TIME_PATTERN_TYPE = 2;
    static final int ISO8601_PATTERN_TYPE = 3;

    /**
     * Defaults to time only, so a converter that never gets a setFormat call prints HH:mm:ss.SSS.
     */
    int format = ABSOLUTE_TIME_PATTERN_TYPE;
    
    String formatTime(long start) {
		calendar.setTime(new Date(start));
		long now = calendar.get(Calendar.HOUR_OF_DAY);
		StringBuffer sb = new StringBuffer();
		// Hours, minutes and seconds are each padded to two digits, e.g. 9:05:07 becomes
		// "09:05:07".
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append(':');

		now = calendar.get(Calendar.MINUTE);
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append(':');

		now = calendar.get(Calendar.SECOND);
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append('.');

		now = calendar.get(Calendar.MILLISECOND);

		// Milliseconds get up to two leading zeros: 42 passes only the first test and prints
		// "042", while 5 passes both and prints "005".
		if (now < 100) {
			sb.append('0');
		}
		if (now < 10) {
			sb.append('0');
		}

		sb.append(now);

		return sb.toString();
	}
    @Override
	public String format(String message, String loggerName, long timeStamp,
			Level level, Object messageObject, Throwable throwable) {
    	long now = timeStamp;
    	String formattedTimeStamp = null;
    	switch (format) {
    	case DATE_AND_TIME_PATTERN_TYPE:
    		formattedTimeStamp = formatDate(now);
    		break;
    	case ABSOLUTE_TIME_PATTERN_TYPE:
    		formattedTimeStamp = formatTime(now);
    		break;
		case ISO8601_PATTERN_TYPE:
		    formattedTimeStamp = formatIso8601(now);
		    break;
    	// Reached only when the package-visible format field holds some other value; it logs an
    	// error and falls back to time only.
    	default:
    		Log.e(TAG, "Unrecognized format, using default format.");
        	formattedTimeStamp = formatTime(now);
    	}
		return formattedTimeStamp;
	}

	public void setFormat(String format) {
		// A null argument throws NullPointerException, and an unrecognised word leaves the current
		// format unchanged.
		if (format.equals("ABSOLUTE")) {
			this.format = ABSOLUTE_TIME_PATTERN_TYPE;
		} else if (format.equals("DATE")) {
		    this.format = DATE_AND_TIME_PATTERN_TYPE;
		} else if (format.equals("ISO8601")) {
		    this.format = ISO8601_PATTERN_TYPE;
		}
	}

	String formatDate(long millis) {
		calendar.setTime(new Date(millis));
		StringBuffer sb = new StringBuffer();
		// Calendar months are zero-based, so one is added: March comes back as 2, and 2 + 1 = 3
		// prints as "03".
		int now = calendar.get(Calendar.MONTH) + 1;
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append('-');
		now = calendar.get(Calendar.DAY_OF_MONTH);
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append(' ');

		// formatTime resets the calendar to the same instant, so the result reads like "03-07
		// 09:05:07.042", with no year.
		sb.append(formatTime(millis));
		return sb.toString();
	}

	String formatIso8601(long millis) {
		calendar.setTime(new Date(millis));
		StringBuffer sb = new StringBuffer();
		// The year is printed as a plain number with no padding, then "-MM-dd", a space, and
		// formatTime's clock text.
		sb.append(calendar.get(Calendar.YEAR));
		sb.append('-');
		int now = calendar.get(Calendar.MONTH) + 1;
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append('-');
		now = calendar.get(Calendar.DAY_OF_MONTH);
		if (now < 10) {
			sb.append('0');
		}
		sb.append(now);
		sb.append(' ');

		sb.append(formatTime(millis));
		return sb.toString();
	}
}
