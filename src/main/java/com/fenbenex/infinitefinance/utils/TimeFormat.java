/*
 * Formats timestamps of the form yyyy-MM-dd HH:mm:ss by their age relative to now, or by fixed
 * substrings.
 */
package com.fenbenex.infinitefinance.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeFormat {

	private static DateFormat DATE_WITH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	private static long TWO_MIN = 1000 * 60 * 2;
	private static long ONE_HOUR = 1000 * 60 * 60;
	private static long ONE_DAY = 1000 * 60 * 60 * 24;

	public static String getFormatTime(String time) {
		long millis = 0;
		try {
			// If parsing fails, millis stays 0, so diff exceeds a day and the input is returned
			// unchanged.
			millis = DATE_WITH_MM.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long current = System.currentTimeMillis();
		long diff = current - millis;

		// A future time gives a negative diff and also shows 刚刚.
		if (diff < TWO_MIN) {
			time = "刚刚";
		} else if (diff < ONE_HOUR) {
			// Whole minutes rounded down: a diff of 5.5 minutes gives 5分钟前.
			time = (diff / (60 * 1000)) + "分钟前";
		} else if (diff < ONE_DAY) {
			// Under 24 hours, even on the previous calendar day, only the HH:mm:ss part after the
			// space is kept.
			time = time.split(" ")[1];
		}
		return time;
	}

    public static String getDateTime(String time) {
        // Needs at least 16 characters; yyyy-MM-dd HH:mm:ss gives MM-dd HH:mm.
        return time.substring(5, 16);
    }

    public static String getHourMinute(String time) {
        return time.substring(11, 16);
    }
}
