/*
 * Static date helpers built on SimpleDateFormat, with a new formatter made on every call.
 */
package com.wellano.puzzle.base;

import com.wellano.puzzle.util.EmptyUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	
	public static Date parseDate(String strDate,String pattern){
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			return sdf.parse(strDate);
		} catch (ParseException e) {
			// Turns the checked ParseException into an unchecked exception without attaching it as
			// the cause.
			throw new RuntimeException("日期转化错误");
		}
	}

	public static String dateToString(String date) {
		return dateToString(date,"yyyy-MM-dd");
	}
	/**
	 * Returns "" for an empty date or unparseable text. An empty pattern falls back to yyyy-MM-dd.
	 */
	public static String dateToString(String date,String pat) {
		String formatted="";
		try {
			if(EmptyUtils.isNotEmpty(date)){
				if (EmptyUtils.isEmpty(pat)) {
					pat="yyyy-MM-dd";
				}
				SimpleDateFormat t = new SimpleDateFormat(pat);
				Date dt=t.parse(date);
				// Parsing and then formatting with the same pattern normalises the text to that
				// pattern.
				formatted=t.format(dt);
			}
		} catch (ParseException e) {
		}
		return formatted;
	}

	// 两个日期相差的天数
	public static long differentDays(Date date1, Date date2) {
		try {
			// Truncates each time to whole days since the epoch in UTC, so 23:00 and 01:00 the
			// next UTC day differ by 1.
			return date2.getTime() / 1000 / 3600 / 24 - date1.getTime() / 1000 / 3600 / 24;
		} catch (Exception e) {
		}
		return 0;
	}
}
