/*
 * Converts between the java.sql date and time types, java.util.Date, plain strings and Excel day
 * numbers. The toString methods produce the text forms that the toDate, toTime and toTimestamp
 * parsers read back. The Excel conversion relies on POI's HSSFDateUtil.
 */
package com.bellalio.commons.data.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

/**
 * 转换成标准字符串格式
 */
public class DateUtils {

	public static String toString(java.util.Date date) {
		// The yyyy-MM-dd pattern drops the time of day, so the result is the calendar day in the
		// default time zone.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getDefault());
		return formatter.format(date);
	}
	
	public static String toString(java.sql.Date date) {
        return date.toString();
    }

	public static String toString(Time date) {
		return date.toString();
	}
	
	public static String toString(Timestamp date) {
	    String dateString = date.toString();
	    // Timestamp.toString ends with a fractional-seconds part such as .0, so cutting at the
	    // last dot leaves the yyyy-mm-dd hh:mm:ss form.
	    int posIndex = dateString.lastIndexOf(".");
	    return dateString.substring(0, posIndex);
	}
	
	   /**
     * 由HSSF的导入日期型数据进行转换
     */
    public static java.sql.Date toDate(double xlsDate) {
        // HSSFDateUtil reads the Excel day number; the time of day held in its fraction stays in
        // the millisecond value.
        Date javaDate = HSSFDateUtil.getJavaDate(xlsDate);
        return new java.sql.Date(javaDate.getTime());
    }

	/**
	 * 转换字符串，其格式应为yyyy-mm-dd、yyyy/mm/dd或yyyyMMdd
	 */
	public static java.sql.Date toDate(String dateString) {
		dateString = dateString.trim();
		java.sql.Date resultDate = null;
		try {
			// Tries the ISO form yyyy-[m]m-[d]d first; any other text throws
			// IllegalArgumentException and moves on to the slash form.
			resultDate = java.sql.Date.valueOf(dateString);
		} catch (IllegalArgumentException ex) {
			try {
				int firstSlash = dateString.indexOf('/');
				int secondSlash = dateString.indexOf('/', firstSlash + 1);
				// Needs text before the first slash and at least one character after the second.
				// Otherwise the exception is rethrown to reach the compact-digit branch, and a
				// NumberFormatException from a bad slash part ends up there too.
				if ((firstSlash > 0 & secondSlash > 0 & secondSlash < dateString.length() - 1)) {
					// The deprecated constructor takes the year minus 1900 and a zero-based month,
					// hence the offsets.
					int year = Integer.parseInt(dateString.substring(0, firstSlash)) - 1900;
					int month = Integer.parseInt(dateString.substring(firstSlash + 1, secondSlash)) - 1;
					int day = Integer.parseInt(dateString.substring(secondSlash + 1));
					resultDate = new java.sql.Date(year, month, day);
				} else {
					throw new IllegalArgumentException();
				}
			} catch (IllegalArgumentException formatEx) {
				// Compact yyyyMMdd form: characters 0-3 are the year, 4-5 the month and 6-7 the
				// day. Shorter or non-digit text throws out of this method.
				int year = Integer.parseInt(dateString.substring(0, 4)) - 1900;
				int month = Integer.parseInt(dateString.substring(4, 6)) - 1;
				int day = Integer.parseInt(dateString.substring(6, 8));
				resultDate = new java.sql.Date(year, month, day);
			}
		}
		return resultDate;
	}

	public static Time toTime(String dateString) {
		return Time.valueOf(dateString.trim());
	}

	public static Timestamp toTimestamp(String dateString) {
		return Timestamp.valueOf(dateString.trim());
	}
	
	public static java.sql.Date toDate(Timestamp ts) {
	    return new java.sql.Date(ts.getTime());
	}
	
	public static Time toTime(Timestamp ts) {
	    return new Time(ts.getTime());
	}
}
