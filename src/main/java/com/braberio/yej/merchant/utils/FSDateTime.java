/*
 * Formats the current moment, a Calendar, or an epoch-millisecond value into fixed date and time
 * strings, and parses strings back into Calendar objects. The fixed-format helpers read fields one
 * at a time from a Calendar in the default time zone and pad them with String.format. The
 * pattern-based helpers build a new SimpleDateFormat on every call, so calls never share a
 * formatter. getDateTime writes "yyyy-MM-dd HH:mm" text, and getCalendarByString2 reads that same
 * pattern back, so a round trip keeps the value to the minute.
 */
package com.braberio.yej.merchant.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FSDateTime {
	/** 将Calendar实例转换成字符串 */
	public static String getDateStr(Calendar c, String formatstr) {
		// The pattern text uses the default locale, unlike the Locale.CHINA calendars elsewhere;
		// an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		return format.format(c.getTime());
	}

	/** 取出指定格式的当前日期字符串 */
	public static String getDateStr(String formatstr) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		SimpleDateFormat format = new SimpleDateFormat(formatstr);
		return format.format(c.getTime());
	}

	/**
	 * 取出当前时间字符串，格式：yyyy-MM-dd
	 */
	public static String getDate() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int myear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so the first month reads 0 and becomes 1, which %02d then
		// pads to "01".
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		String re = String.format("%d-%02d-%02d", myear, mmonth, mday);

		return re;
	}

	/**
	 * Formats whatever instant and time zone the given Calendar already holds; a null Calendar
	 * throws NullPointerException.
	 */
	public static String getDate(Calendar c) {
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		String re = String.format("%d-%02d-%02d", myear, mmonth, mday);

		return re;
	}

	public static String getDate(long t) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// The instant is set before any field is read, so the day shown is the one t falls on in
		// the default time zone.
		c.setTimeInMillis(t);

		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		String re = String.format("%d-%02d-%02d", myear, mmonth, mday);

		return re;
	}

	/**
	 * 将日期字符串根据格式取得日期实例
	 */
	public static Calendar getCalendarByString(String str, String formatstr) {
		Calendar date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
			Date d;
			d = sdf.parse(str);
			date = Calendar.getInstance();
			date.setTime(d);
		} catch (Exception e) {
			// Any failure, such as null text, text not matching the pattern or an invalid pattern,
			// returns the current time instead of throwing, so callers cannot tell a failed parse
			// from a real value.
			date = Calendar.getInstance();
		}
		return date;

	}

	/**
	 * 将日期字符串根据格式取得日期实例
	 */
	public static Calendar getCalendarByString2(String str) {
		Calendar date = null;
		try {
			// The pattern matches the getDateTime(...) output; any other layout falls to the catch
			// and yields the current time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date d;
			d = sdf.parse(str);
			date = Calendar.getInstance();
			date.setTime(d);
		} catch (Exception e) {
			date = Calendar.getInstance();
		}
		return date;

	}

	/**
	 * 取出当前时间字符串, "HH:mm:ss"
	 */
	public static String getTimeSec() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// HOUR_OF_DAY runs 0 to 23, so afternoon hours appear as 13 to 23 instead of restarting at
		// 1.
		int mHOUR = c.get(Calendar.HOUR_OF_DAY);
		int mMINUTE = c.get(Calendar.MINUTE);
		int mSECOND = c.get(Calendar.SECOND);

		String re = String.format("%02d:%02d:%02d", mHOUR, mMINUTE, mSECOND);

		return re;
	}

	/**
	 * 取出当前时间字符串, "HH:mm"
	 */
	public static String getTime() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int mHOUR = c.get(Calendar.HOUR_OF_DAY);
		int mMINUTE = c.get(Calendar.MINUTE);

		String re = String.format("%02d:%02d", mHOUR, mMINUTE);

		return re;
	}

	public static String getDateTimeShort() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);

		// There are no separators, so a four-digit year gives 14 digits: the year, then month,
		// day, hour, minute and second at two digits each. As plain text these strings sort in
		// time order.
		String re = String.format("%d%02d%02d%02d%02d%02d", myear, mmonth,
				mday, hour, min, sec);

		return re;
	}

	/**
	 * 取出指定时间日期
	 * 
	 * @param t
	 *            1970-01-01 00:00:00的毫秒数
	 */
	public static String getDateTime(long t) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTimeInMillis(t);

		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		String re = String.format("%d-%02d-%02d %02d:%02d", myear, mmonth,
				mday, hour, min);

		return re;
	}

	/**
	 * 取出当前时间日期,格式：YYYY-MM-DD HH:mm
	 */
	public static String getDateTime() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		String re = String.format("%d-%02d-%02d %02d:%02d", myear, mmonth,
				mday, hour, min);

		return re;
	}

	public static String getDateTime(Calendar c) {
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		String re = String.format("%d-%02d-%02d %02d:%02d", myear, mmonth,
				mday, hour, min);

		return re;
	}

	/**
	 * 取出当前时间日期,格式：YYYY-MM-DD HH:mm:ss
	 */
	public static String getDateTimeSec() {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int myear = c.get(Calendar.YEAR);
		int mmonth = c.get(Calendar.MONTH) + 1;
		int mday = c.get(Calendar.DAY_OF_MONTH);

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);

		String re = String.format("%d-%02d-%02d %02d:%02d:%02d", myear, mmonth,
				mday, hour, min, sec);

		return re;
	}

}
