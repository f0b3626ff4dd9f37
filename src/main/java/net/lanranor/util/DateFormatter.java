package net.lanranor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	/**
	 * Formats a time in ms with the pattern held by the string resource patternId.
	 */
	public static String format(long millis, int patternId) {
		return new SimpleDateFormat(ResourceManager.getString(patternId), Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * Drops the leading zero of an hour, e.g. "09:30" gives "9:30"; "00:15" stays.
	 */
	public static String correctTime(String time) {
		return time.length() > 1 && time.charAt(0) == '0' && Character.isDigit(time.charAt(1)) && time.charAt(1) != '0'
				? time.substring(1) : time;
	}
}
