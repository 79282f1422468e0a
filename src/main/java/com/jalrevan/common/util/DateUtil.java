package com.jalrevan.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date arithmetic on the app's day strings, which are yyyyMMdd everywhere.
 */
public class DateUtil {

	private static final String DAY = "yyyyMMdd";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	/**
	 * A new SimpleDateFormat per call, since one instance keeps parse state and cannot be shared
	 * across threads. Text that does not match the pattern becomes an IllegalArgumentException
	 * carrying the text.
	 */
	private static Calendar parse(String date, String pattern) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}

	private static String format(Calendar c, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** Days from the start of UTC time to the day, so that DST does not shift a difference. */
	private static long dayNumber(String date, String pattern) {
		Calendar c = parse(date, pattern);
		// Adding the zone and DST offsets moves local midnight onto a UTC day boundary, so a whole
		// day always divides out exactly. At UTC+8, local midnight is 16:00 UTC of the day before;
		// adding 8 h lands it on 00:00.
		return (c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / DAY_MS;
	}

	public static String getCurrentDate() {
		return getCurrentDate(DAY);
	}

	public static String getCurrentDate(String pattern) {
		return format(Calendar.getInstance(), pattern);
	}

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis();
	}

	public static String getNextDate(String date, int days) {
		Calendar c = parse(date, DAY);
		// Calendar carries over month and year ends, so adding 1 to the last day of a month gives
		// the first of the next.
		c.add(Calendar.DAY_OF_MONTH, days);
		return format(c, DAY);
	}

	public static String getNextDate(String date) {
		return getNextDate(date, 1);
	}

	public static String getPreDate(String date, int days) {
		return getNextDate(date, -days);
	}

	public static String getPreDate(String date) {
		return getPreDate(date, 1);
	}

	/** Days from earlier to later (negative when later is before earlier). */
	public static int getOffectDay(String later, String earlier) {
		return (int) (dayNumber(later, DAY) - dayNumber(earlier, DAY));
	}

	/** Days from the first date to the second, both in the pattern. */
	public static int getDayBetweenTowDate(String first, String second, String pattern) {
		return (int) (dayNumber(second, pattern) - dayNumber(first, pattern));
	}

	/**
	 * 1 when the first date is later than the second, -1 when earlier, 0 when the same day.
	 * Dates of eight digits are read as yyyyMMdd whatever pattern is given.
	 */
	public static int getMaxDate(String first, String second, String pattern) {
		long a = dayNumber(first, first.length() == 8 ? DAY : pattern);
		long b = dayNumber(second, second.length() == 8 ? DAY : pattern);
		return a > b ? 1 : a < b ? -1 : 0;
	}

	/** Whole years from the birthday (yyyyMMdd) to today. */
	public static int getoffectYear(String birthday) {
		Calendar birth = parse(birthday, DAY);
		Calendar now = Calendar.getInstance();
		int years = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// MONTH * 100 + day orders month-day pairs as numbers: March 5 is 2 * 100 + 5 = 205,
		// before April 1 at 301. The years drop by one while this year's birthday is still to
		// come.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
			years--;
		}
		return years;
	}

	public static String formatDateString(String date, String fromPattern, String toPattern) {
		return format(parse(date, fromPattern), toPattern);
	}

	public static Calendar StringToDate(String date, String pattern) {
		return parse(date, pattern);
	}

	public static boolean isLeapYear(int year) {
		// Every fourth year, except centuries not divisible by 400: 1900 is not a leap year, 2000
		// is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
