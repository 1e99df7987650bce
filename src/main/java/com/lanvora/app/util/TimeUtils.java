/*
 * Formats the current local time as yyyyMMddHHmmss, padding each field below ten with a zero.
 */
package com.lanvora.app.util;

import java.util.Calendar;

public class TimeUtils {

	public static String formatNow() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added; month 3 is then padded to "03".
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		return year + (month >= 10 ? "" + month : "0" + month) + (day >= 10 ? "" + day : "0" + day)
				+ (hour >= 10 ? "" + hour : "0" + hour) + (minute >= 10 ? "" + minute : "0" + minute)
				+ (second >= 10 ? "" + second : "0" + second);
	}
}
