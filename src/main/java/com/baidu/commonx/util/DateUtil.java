/*
 * Formats epoch-millisecond timestamps as date strings in one of two fixed patterns.
 */
package com.baidu.commonx.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public enum DATE_PATTERN {
		pattern1("yyyy-MM-dd"), pattern2("yyyy年MM月dd日");

		private String pattern;

		private DATE_PATTERN(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	};

	public static String Date2String(Long msec, DATE_PATTERN pattern) {
		// Each call builds its own formatter and reshapes it with applyPattern; the date follows
		// the default time zone, so 0 gives 1970-01-01 at UTC but 1969-12-31 west of it.
		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		// A null msec throws NullPointerException when it is unboxed here.
		Date fileTime = new Date(msec);

		formatter.applyPattern(pattern.getPattern());
		return formatter.format(fileTime);
	}

	public static String Date2String(String msecStr, DATE_PATTERN pattern) {
		String date = "";
		try {
			// Null or non-numeric text throws NumberFormatException, which is caught, so the
			// method returns the empty string.
			Long msec = Long.valueOf(msecStr);
			date = Date2String(msec, pattern);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return date;
	}
}
